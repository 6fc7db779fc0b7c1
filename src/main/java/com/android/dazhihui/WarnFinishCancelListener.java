/*
 * Finishes the warning activity whenever its dialog is cancelled, for example by the back key or a
 * touch outside it.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnFinishCancelListener implements DialogInterface.OnCancelListener {
    WarnFinishCancelListener(WarnActivity activity) {
        this.activity = activity;
    }

    final WarnActivity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
