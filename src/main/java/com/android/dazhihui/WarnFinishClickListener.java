/*
 * Finishes the warning activity when the dialog button this listener is attached to is pressed,
 * and does nothing else.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnFinishClickListener implements DialogInterface.OnClickListener {
    WarnFinishClickListener(WarnActivity activity) {
        this.activity = activity;
    }

    final WarnActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
