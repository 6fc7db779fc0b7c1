/*
 * Finishes the WarnActivity with result 0 (Activity.RESULT_CANCELED) and no data intent, which
 * tells the caller the prompt was declined.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnDeclineResultListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnDeclineResultListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(0, null);
        this.activity.finish();
    }
}
