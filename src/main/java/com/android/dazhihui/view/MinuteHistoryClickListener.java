/*
 * Dialog button handler that clears the last warning, then opens MessageWarnScreen with isHistory
 * set to true in the bundle so that screen starts with its history flag.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.util.NotificationHelper;

class MinuteHistoryClickListener implements DialogInterface.OnClickListener {
	final MinuteScreen screen;
	MinuteHistoryClickListener(MinuteScreen screen){
		this.screen = screen;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		NotificationHelper.lastWarning = null;
		Bundle b = new Bundle();
		b.putBoolean("isHistory", true);
		screen.startScreen(MessageWarnScreen.class, b);
	}
}
