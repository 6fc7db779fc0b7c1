/*
 * Dialog button handler that calls Utils.exitApp and then finishes RegisterScreen, whichever
 * button fired it.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.util.Utils;

class RegisterExitListener implements DialogInterface.OnClickListener {
	final RegisterScreen screen;
	RegisterExitListener(RegisterScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Utils.exitApp();
		screen.finish();
	}
}
