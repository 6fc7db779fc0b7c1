/*
 * Switches the first-time warning on: it sets AppState.rowCount to 1, writes 1 under FIRST_WARN
 * through an RmsAdapter that is opened and closed for this one write, and finishes only this
 * activity, leaving the parent screen open.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;

class WarnFirstOnListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnFirstOnListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.rowCount = 1;
        RmsAdapter rmsAdp = new RmsAdapter(this.activity);
        rmsAdp.putInt("FIRST_WARN", 1);
        rmsAdp.close();
        this.activity.finish();
    }
}
