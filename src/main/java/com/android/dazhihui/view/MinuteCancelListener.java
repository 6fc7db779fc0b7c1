/*
 * Clears the last warning held in NotificationHelper when the dialog is cancelled; the stored
 * screen reference is not used.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.util.NotificationHelper;

class MinuteCancelListener implements DialogInterface.OnCancelListener {
	final MinuteScreen screen;
	MinuteCancelListener(MinuteScreen screen){
		this.screen = screen;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		NotificationHelper.lastWarning = null;
	}
}
