/*
 * Acts like MessageWarnAcceptListener: sends any pending selectedIds through sendWarnQuery, then
 * clears them so they are sent only once.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class MessageWarnConfirmListener implements DialogInterface.OnClickListener {
	
	final MessageWarnScreen screen;
	
	MessageWarnConfirmListener(MessageWarnScreen screen){
		this.screen = screen;
	}

	public void onClick(DialogInterface dialog, int i) {
		if (screen.selectedIds != null) {
            screen.sendWarnQuery(screen.selectedIds);
            screen.selectedIds = null;
        }
	}

}
