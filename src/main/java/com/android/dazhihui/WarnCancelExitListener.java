/*
 * When the dialog is cancelled, it finishes the held WarnActivity and nothing more; the dialog
 * argument is not used.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnCancelExitListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnCancelExitListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
