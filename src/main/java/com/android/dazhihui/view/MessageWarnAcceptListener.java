/*
 * When the delete confirmation is accepted, sends the pending selectedIds through sendWarnQuery
 * and then clears them. A null selection means nothing is pending, and nothing is sent.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

/** 确认删除所选预警信息 */
class MessageWarnAcceptListener implements DialogInterface.OnClickListener {
	
	final MessageWarnScreen screen;
	
	MessageWarnAcceptListener(MessageWarnScreen screen){
		this.screen = screen;
	}

	public void onClick(DialogInterface dialog, int i) {
		if (screen.selectedIds != null) {
            screen.sendWarnQuery(screen.selectedIds);
            screen.selectedIds = null;
        }
	}

}
