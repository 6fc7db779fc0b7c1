/*
 * Ends the WarnActivity it holds as soon as the dialog it listens to is cancelled, without setting
 * any result.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnCancelFinishListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnCancelFinishListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
