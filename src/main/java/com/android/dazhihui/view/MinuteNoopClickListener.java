/*
 * Dialog button handler with an empty body; pressing its button changes no state.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class MinuteNoopClickListener implements DialogInterface.OnClickListener {
	final MinuteScreen screen;
	MinuteNoopClickListener(MinuteScreen screen){
		this.screen = screen;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
