/*
 * A password change form. initContent shows the logged-in account masked and read-only and wires
 * up the submit button. submit checks the three fields and sends the change with tag 2, and
 * handleResponse acts only on that tag. Subclasses change the password type, the title and whether
 * the session ends through passwordType, titleText and endsSession, which submit, initContent and
 * handleResponse call.
 */
package com.android.dazhihui.trade.f;

import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * Changes the trade password (11106: 1026 password type "0", 1324 old, 1208 new, as the
 * authentication password change sends them). A changed trade password ends the session, so a
 * success returns 4097 to SetupMenu, which closes the trade screens.
 */
public class AccountPass extends WindowsManager {
    private EditText oldEdit;
    private EditText newEdit;
    private EditText confirmEdit;

    /** The password type sent as 1026. */
    String passwordType() {
        return "0";
    }

    String titleText() {
        return "修改交易密码";
    }

    @Override
    public void initContent() {
        setContentView(R.layout.trade_account_pass);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(titleText());
        EditText account = (EditText) findViewById(R.id.pass_account);
        // maskMiddle hides part of TradeLogin.savedAccount, and the field is then made unfocusable
        // so it cannot be edited.
        account.setText(TradeHelper.maskMiddle(TradeLogin.savedAccount));
        account.setFocusable(false);
        this.oldEdit = (EditText) findViewById(R.id.pass_old);
        this.newEdit = (EditText) findViewById(R.id.pass_new);
        this.confirmEdit = (EditText) findViewById(R.id.pass_confirm);
        findViewById(R.id.pass_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    void submit() {
        String oldPassword = this.oldEdit.getText().toString();
        String newPassword = this.newEdit.getText().toString();
        // An empty old or new password stops here; the confirmation is checked only once both are
        // present.
        if (oldPassword.length() == 0 || newPassword.length() == 0) {
            showToast("　　原密码和新密码都必须填写。");
        } else if (!newPassword.equals(this.confirmEdit.getText().toString())) {
            showToast("　　两次输入的新密码不一致。");
        } else {
            // The new password is sent as 1208, the same key the success message is read from in
            // the reply.
            TradeResponse packet = TradeHelper.buildQueryPacket("11106").put("1026", passwordType())
                    .put("1324", oldPassword).put("1208", newPassword);
            // Tag 2 is the only header value that handleResponse accepts.
            sendRequest(new Request(new TradeBlock[] { new TradeBlock(packet.toBytes()) }, 21000, screenId), 2);
        }
    }

    @Override
    public void handleResponse(Response response) {
        TradeBlock[] blocks = response.getFundRecords();
        // Replies with any other tag, or with no fund records, leave the fields untouched.
        if (response.getHeaderValue() != 2 || blocks == null) {
            return;
        }
        // All three fields are cleared on any tag 2 reply, success or failure, so a retry starts
        // empty.
        this.oldEdit.setText("");
        this.newEdit.setText("");
        this.confirmEdit.setText("");
        TradeResponse reply = TradeResponse.parse(blocks[0].getData());
        if (reply.isSuccess()) {
            // Only the trade password form sets 4097, because AccountPass2 returns false here.
            if (endsSession()) {
                setResult(4097);
            }
            showMessage(reply.getValue(0, "1208"), true);
        } else {
            showError(reply.getMessage());
        }
    }

    boolean endsSession() {
        return true;
    }

    @Override
    public void onError(Exception e) {
        showToast("网络中断，请设置网络连接");
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onMenuItem(int id) {
    }
}
