/*
 * Finishes its WarnActivity when the dialog is cancelled, for example by the back key, and does
 * nothing else.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnBackCancelListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnBackCancelListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
