/*
 * Drops the pending warning selection when the dialog is cancelled, so a later accept has nothing
 * to send.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class MessageWarnCancelListener implements DialogInterface.OnClickListener {
	
	final MessageWarnScreen screen;
	
	MessageWarnCancelListener(MessageWarnScreen screen){
		this.screen = screen;
	}

	public void onClick(DialogInterface dialog, int i) {
		screen.selectedIds = null;
	}

}
