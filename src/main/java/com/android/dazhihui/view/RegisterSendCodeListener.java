/*
 * Handles the send-code button. If less than five minutes have passed since the time in
 * AppState.packetCount, it opens WarnActivity with type 18, owned by this screen. Otherwise it
 * hides the keyboard for the phone field and shows the SMS layout.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;

class RegisterSendCodeListener implements View.OnClickListener {
	final RegisterScreen screen;
	private final EditText phoneInput;
	RegisterSendCodeListener(RegisterScreen screen, EditText et_phone_num){
		this.screen = screen;
		this.phoneInput = et_phone_num;
	}
	
	@Override
	public void onClick(View v) {
		// no se permite repetir antes de 5 minutos
		if (System.currentTimeMillis() - AppState.packetCount < 300000L) {
			// packetCount is used as a millisecond timestamp; e.g. 120000 ms since it is below
			// 300000, so the warning opens instead.
			WarnActivity.setOwner(screen);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 18);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(screen, WarnActivity.class);
			screen.startActivity(intent);
		} else {
				InputMethodManager imm = (InputMethodManager)screen.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 2);
				screen.showSmsLayout();
		}
	}
}
