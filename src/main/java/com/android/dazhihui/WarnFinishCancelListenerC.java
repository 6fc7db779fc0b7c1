/*
 * Closes the warning activity on dialog cancel, by the back key or an outside touch, and does
 * nothing else.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnFinishCancelListenerC implements DialogInterface.OnCancelListener {
    WarnFinishCancelListenerC(WarnActivity activity) {
        this.activity = activity;
    }

    final WarnActivity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
