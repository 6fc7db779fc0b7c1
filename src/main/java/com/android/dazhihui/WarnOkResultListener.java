/*
 * Finishes the WarnActivity with result -1 (Activity.RESULT_OK) and no data intent, signalling
 * plain acceptance to the caller.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnOkResultListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnOkResultListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(-1, null);
        this.activity.finish();
    }
}
