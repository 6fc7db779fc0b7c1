/*
 * Lets the user change a trading authentication password by sending the old and new values to the
 * trade server and showing its reply. initContent shows the masked saved account as a read-only
 * field and gives the submit button a listener built with this screen. That listener can report
 * input problems through showPasswordError and can start submitNewPassword, which packs function
 * 13070 into one TradeBlock and sends it tagged 2. handleResponse acts on replies with that tag:
 * it clears the three password fields, then shows either the server's value 1208 or its error
 * message.
 */
package com.android.dazhihui.trade;

import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.dongfangzq.dzh.R;

public class AuthenticationPass extends WindowsManager {
	private EditText et_account;
	EditText et_old_authentication;
	EditText et_new_authentication;
	EditText et_confirm;
	public static String savedPassword;
	
	@Override
	public void initContent() {
		screenId = 3152;
		setContentView(R.layout.trade_authenticationpass);
		et_account = (EditText) this.findViewById(R.id.et_account);
		et_old_authentication = (EditText) this.findViewById(R.id.et_old_authentication);
		et_new_authentication = (EditText) this.findViewById(R.id.et_new_authentication);
		et_confirm = (EditText) this.findViewById(R.id.et_confirm);
		et_account.setText(TradeHelper.maskMiddle(TradeLogin.savedAccount));
		// Removing focusability keeps the masked account from being edited.
		et_account.setFocusable(false);
		Button btn = (Button) this.findViewById(R.id.btn);
		btn.setOnClickListener(new AuthenticationSubmitListener(this));
	}
	@Override
	public void refreshScreen() {
		
		
	}
	
	@Override
	public void releaseResources() {
		
		
	}

	public void submitNewPassword() {
		String newPassword = et_new_authentication.getText().toString();
		String oldPassword = et_old_authentication.getText().toString();
				
		// Key 1324 carries the old password and 1208 the new one. The confirmation field is not
		// sent.
		TradeResponse response = TradeHelper.buildQueryPacket("13070")
				.put("1324", oldPassword).put("1208", newPassword);
		TradeBlock[] blocks = { new TradeBlock(response.toBytes()) };
		// The 2 passed here is the header value handleResponse checks for its reply.
		sendRequest(new Request(blocks, 21000, screenId), 2);
	}
	@Override
	public void buildMenu(Menu request) {
		
		
	}
	@Override
	public void onError(Exception exception) {
		
		
	}
	@Override
	public void handleResponse(Response response) {
		TradeBlock blocks[] = response.getFundRecords();
		// A reply with header -1369 is dropped without any message.
		if (response.getHeaderValue() == -1369)
			return;
		// When there are no records, a toast appears only for tag 2; other tags return silently.
		if (blocks == null) {
			if (response.getHeaderValue() == 2) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			return;
		}
		// Only the first block is parsed.
		TradeResponse tradeResponse = TradeResponse.parse(blocks[0].getData());
		if (response.getHeaderValue() == 2) {
			// The inputs are cleared before the result is shown, whether the change succeeded or
			// not.
			clearInputs();
			if (tradeResponse.isSuccess()) {
				showMessage(tradeResponse.getValue("1208"));
			} else {
				showMessage(tradeResponse.getMessage());
			}
			
		} 
	}
	@Override
	public void onMenuItem(int errorNummber) {
		
		
	}
	private void clearInputs() {
		et_old_authentication.setText("");
		et_new_authentication.setText("");
		et_confirm.setText("");
	}
	/**
	 * Turns a check result into a centred toast. Codes 0 to 2 name the empty field, 3 is the 6 to
	 * 10 character length rule, 4 is a wrong old password and 5 a confirmation mismatch. Any other
	 * code shows the "submitting" notice.
	 */
	public void showPasswordError(int errorCode) {
		if (errorCode == 0) {
			Toast toast = Toast.makeText(this, "  没有填写“旧的认证口令”！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 1) {
			Toast toast = Toast.makeText(this, "  没有填写“新的认证口令”！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 2) {
			Toast toast = Toast.makeText(this, "  没有填写“确认认证口令”！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 3) {
			Toast toast = Toast.makeText(this, "　　认证口令长度必须在6-10位之间！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 4) {
			Toast toast = Toast.makeText(this, "  “旧的认证口令”填写错误！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (errorCode == 5) {
			Toast toast = Toast.makeText(this, "  “确认认证口令”与“新的认证口令”填写不一致！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
}
