/*
 * Finishes the warning activity when the dialog it is attached to is cancelled, with no other
 * effect.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnFinishCancelListenerB implements DialogInterface.OnCancelListener {
    WarnFinishCancelListenerB(WarnActivity activity) {
        this.activity = activity;
    }

    final WarnActivity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
