/*
 * On cancellation of its dialog, finishes the warning activity and leaves all shared state
 * untouched.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnFinishCancelListenerE implements DialogInterface.OnCancelListener {
    WarnFinishCancelListenerE(WarnActivity activity) {
        this.activity = activity;
    }

    final WarnActivity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
