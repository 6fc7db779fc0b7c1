/*
 * Finishes the warning activity on a click of the button it is registered for, with no other
 * effect.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnFinishClickListenerD implements DialogInterface.OnClickListener {
    WarnFinishClickListenerD(WarnActivity activity) {
        this.activity = activity;
    }

    final WarnActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
