/*
 * Dialog button handler with an empty body; pressing its button changes no registration state.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class RegisterNoopListener implements DialogInterface.OnClickListener {
	final RegisterScreen screen;
	
	RegisterNoopListener(RegisterScreen screen){
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
