/*
 * On a button click, it turns the first-time warning off: it sets AppState.rowCount to 0, writes 0
 * under FIRST_WARN through a short-lived RmsAdapter, and closes the parent screen and this
 * activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;

class WarnFirstOffListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnFirstOffListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.rowCount = 0;
        RmsAdapter rmsAdp = new RmsAdapter(this.activity);
        rmsAdp.putInt("FIRST_WARN", 0);
        rmsAdp.close();
        // This needs WarnActivity.parentScreen to be non-null, since it is finished without any
        // check.
        WarnActivity.parentScreen.finish();
        this.activity.finish();
    }
}
