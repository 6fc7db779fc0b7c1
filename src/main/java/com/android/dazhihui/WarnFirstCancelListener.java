/*
 * On cancel, it switches the first-time warning off: AppState.rowCount and the stored FIRST_WARN
 * value both become 0, then the parent screen and this activity are finished.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;

class WarnFirstCancelListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnFirstCancelListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppState.rowCount = 0;
        RmsAdapter rmsAdp = new RmsAdapter(this.activity);
        rmsAdp.putInt("FIRST_WARN", 0);
        rmsAdp.close();
        // WarnActivity.parentScreen must be set before this runs, because finish() is called on it
        // without a check.
        WarnActivity.parentScreen.finish();
        this.activity.finish();
    }
}
