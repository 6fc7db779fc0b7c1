/*
 * Dialog button handler that only clears the last warning held in NotificationHelper; which button
 * was pressed is ignored.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.util.NotificationHelper;

class MinuteClearClickListener implements DialogInterface.OnClickListener {
	final MinuteScreen screen;
	MinuteClearClickListener(MinuteScreen screen){
		this.screen = screen;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		NotificationHelper.lastWarning = null;
	}
}
