/*
 * Finishes the WarnActivity it holds when the dialog is cancelled; it sets no result and leaves
 * shared state untouched.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnCloseCancelListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnCloseCancelListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
