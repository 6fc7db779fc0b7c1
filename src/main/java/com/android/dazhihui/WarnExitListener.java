/*
 * A click listener that finishes its WarnActivity on any button and does nothing else.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnExitListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnExitListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
