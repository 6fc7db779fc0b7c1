/*
 * On click, accepts the typed phone number only if it is exactly 11 characters. It then stores it
 * in AppState.titleText, shows the SMS layout and sends the sign request.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.AppState;

class RegisterPhoneListener implements View.OnClickListener {
	final RegisterScreen screen;
	private final EditText phoneInput;
	RegisterPhoneListener(RegisterScreen screen,  EditText et_phone_num){
		this.screen = screen;
		this.phoneInput = et_phone_num;
	}
	
	@Override
	public void onClick(View v) {
		String str = phoneInput.getText().toString();
		// Any other length, including empty, does nothing and shows no message.
		if (str.length() == 11) {
			AppState.titleText = str;
			screen.showSmsLayout();
			screen.sendSignRequest();
		}
	}
}
