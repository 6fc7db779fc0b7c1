/*
 * Finishes the warning activity once its dialog is cancelled, whatever caused the cancel.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnFinishCancelListenerD implements DialogInterface.OnCancelListener {
    WarnFinishCancelListenerD(WarnActivity activity) {
        this.activity = activity;
    }

    final WarnActivity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
