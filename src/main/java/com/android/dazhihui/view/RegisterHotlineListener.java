/*
 * Click handler that places a call to the phonenumber resource via ACTION_CALL; the tel: prefix
 * turns the string into a dial URI.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dongfangzq.dzh.R;

class RegisterHotlineListener implements View.OnClickListener {
	final RegisterScreen screen;
	RegisterHotlineListener(RegisterScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		String url = screen.getString(R.string.phonenumber);
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + url));
		screen.startActivity(intent);
	}

}
