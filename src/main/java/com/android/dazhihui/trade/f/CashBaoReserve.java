/*
 * Builds a one-request form screen. initContent loads the extras, layout, title and submit button,
 * then calls initForm. A click runs submit, which asks buildOrder for the request and sends it
 * with tag 1. handleResponse acts only on that tag. Subclasses swap in layoutId, initForm and
 * buildOrder and keep this send-and-reply path.
 */
package com.android.dazhihui.trade.f;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * A cash-bao withdrawal reservation, from the reservation list (CashBaoQuirys 12314): id_Mark 0
 * adds one, 1 changes the amount of the one given by id_DATE, id_fundcode and id_callARG. Sent as
 * 12312 (1026 "0" add, "1" change; "2" is the list's cancel). Also the base of the other cash-bao
 * forms, which change initForm and buildOrder.
 */
public class CashBaoReserve extends WindowsManager {
    /**
     * Never null after initContent: without intent extras it is an empty Bundle, so getString
     * gives null and getInt("id_Mark") gives 0, an add.
     */
    Bundle extras;
    CustomTitle titleBar;
    EditText firstEdit;
    EditText secondEdit;

    int layoutId() {
        return R.layout.trade_cashbao_form;
    }

    @Override
    public void initContent() {
        this.extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        setContentView(layoutId());
        this.titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        String name = this.extras.getString("name_Mark");
        // Without name_Mark the title defaults to the reservation form's own.
        this.titleBar.setTitleText(name == null ? "预约取款" : name);
        findViewById(R.id.form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Called last so overrides can find views and can replace the title set above.
        initForm();
    }

    /** The withdrawal date (yyyyMMdd) and amount. */
    void initForm() {
        ((TextView) findViewById(R.id.form_label1)).setText(R.string.trade_f_reserve_date);
        ((TextView) findViewById(R.id.form_label2)).setText(R.string.trade_f_reserve_amount);
        this.firstEdit = (EditText) findViewById(R.id.form_edit1);
        this.secondEdit = (EditText) findViewById(R.id.form_edit2);
        // A missing id_DATE, as when adding, leaves the field empty.
        this.firstEdit.setText(this.extras.getString("id_DATE"));
    }

    /** The request of the form, or null after telling what is missing. */
    TradeResponse buildOrder() {
        String date = this.firstEdit.getText().toString();
        String amount = this.secondEdit.getText().toString();
        // Only lengths are checked: any eight characters pass as a date, and the amount's format
        // is left to the server.
        if (date.length() != 8 || amount.length() == 0) {
            showToast("　　取款日期（8 位）和取款金额都必须填写。");
            return null;
        }
        // Mark 1 sends "1" (change), and every other mark, including the default 0, sends "0".
        // When adding, fundcode and callARG are the absent extras.
        return TradeHelper.buildQueryPacket("12312").put("1026", this.extras.getInt("id_Mark") == 1 ? "1" : "0")
                .put("1287", date).put("1090", this.extras.getString("id_fundcode")).put("1186", amount)
                .put("1800", this.extras.getString("id_callARG"));
    }

    void submit() {
        TradeResponse order = buildOrder();
        if (order != null) {
            // Tag 1 is the one handleResponse accepts.
            sendRequest(new Request(new TradeBlock[] { new TradeBlock(order.toBytes()) }, 21000, screenId), 1);
        }
    }

    /** A success shows its 1208 text and closes the form. */
    @Override
    public void handleResponse(Response response) {
        TradeBlock[] blocks = response.getFundRecords();
        // Replies with any other tag are ignored.
        if (response.getHeaderValue() != 1) {
            return;
        }
        // No blocks means the request got no answer.
        if (blocks == null) {
            showToast("　　连接失败，请重试!");
            return;
        }
        TradeResponse reply = TradeResponse.parse(blocks[0].getData());
        if (reply.isSuccess()) {
            showMessage(reply.getValue(0, "1208"), true);
        } else {
            showError(reply.getMessage());
        }
    }

    @Override
    public void onError(Exception e) {
        // On a timeout the order may still have reached the server, so the user is told to check
        // before sending again.
        showToast("请求超时，请查询后确认是否提交成功");
    }

    /**
     * The remaining WindowsManager hooks have nothing to do on this form.
     */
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
