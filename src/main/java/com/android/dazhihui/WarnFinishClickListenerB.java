/*
 * Finishes the warning activity on a press of its dialog button, whichever button index arrives.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnFinishClickListenerB implements DialogInterface.OnClickListener {
    WarnFinishClickListenerB(WarnActivity activity) {
        this.activity = activity;
    }

    final WarnActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
