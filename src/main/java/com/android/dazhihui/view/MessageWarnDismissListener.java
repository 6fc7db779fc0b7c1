/*
 * Clears the pending warning selection when this dialog button is pressed, without sending
 * anything.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class MessageWarnDismissListener implements DialogInterface.OnClickListener {
	
	final MessageWarnScreen screen;
	
	MessageWarnDismissListener(MessageWarnScreen screen){
		this.screen = screen;
	}

	public void onClick(DialogInterface dialog, int i) {
		screen.selectedIds = null;
	}

}
