/*
 * Ends the WarnActivity it was built with when a dialog button is clicked; it sets no result.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnFinishListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnFinishListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
