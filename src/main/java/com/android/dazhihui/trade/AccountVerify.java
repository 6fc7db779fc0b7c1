/*
 * Checks the password typed on a verification screen against TradeLogin.savedPassword before
 * opening EarmarkedEitor. initContent shows the masked saved account and wires the confirm button
 * to a listener built with this screen. verifyPassword either starts the editor with request code
 * 4096 or shows an error message. onActivityResult closes this screen when that editor comes back
 * with result 256 or 257.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 帐号密码验证
 */
public class AccountVerify extends WindowsManager {
	private CustomTitle titleBar;
	private Button confirmButton;
	private EditText clientNameField;
	private EditText passwordField;

	final void verifyPassword() {
		// Only the password field is compared; the client name field is just set in initContent
		// and not read here.
		if (passwordField.getText().toString().equals(TradeLogin.savedPassword)) {
			openEarmarkedEditor();
		} else {
			showMessage("客户号或者密码错误！");	
	    }
	 }
	 
	 private void openEarmarkedEditor() {
		 Intent intent=new Intent(this,EarmarkedEitor.class);
		 // 4096 is the request code onActivityResult matches when the editor returns.
		 this.startActivityForResult(intent,4096);
	}

	@Override
	public void initContent() {
		setContentView(R.layout.trade_account_verify);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("账号密码验证");
		clientNameField = (EditText) findViewById(R.id.client_name);
		passwordField = (EditText) findViewById(R.id.client_pass);
		passwordField.requestFocus();
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new AccountVerifyClickListener(this));
		clientNameField.setText(TradeHelper.maskMiddle(TradeLogin.savedAccount));
		
	}
	

	@Override
	public void refreshScreen() {
		
	}

	@Override
	public void releaseResources() {
		
	}

	@Override
	public void buildMenu(Menu request) {
		
	}

	@Override
	public void onError(Exception exception) {
		
	}

	@Override
	public void handleResponse(Response response) {
		
	}

	@Override
	public void onMenuItem(int errorNummber) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4096:
			// Results 256 and 257 both finish this screen; any other result, or a different
			// request code, leaves it open.
			switch (resultCode) {
			case 257:
				finish();
				break;
			case 256:
				finish();
				break;
			}
			break;
		}
	}
}
