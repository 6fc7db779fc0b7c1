/*
 * On click, starts a phone call to the number in the phonenumber string resource through
 * ACTION_CALL. That action dials directly and needs the CALL_PHONE permission.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dongfangzq.dzh.R;

class RegisterHotlineAltListener implements View.OnClickListener {
	final RegisterScreen screen;
	RegisterHotlineAltListener(RegisterScreen screen){
		this.screen = screen;
	}
	
	@Override	// on click al boton para llamar
	public void onClick(View v) {
		String url = screen.getString(R.string.phonenumber);
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + url));
		screen.startActivity(intent);
	}

}
