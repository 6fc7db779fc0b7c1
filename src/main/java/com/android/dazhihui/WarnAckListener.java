/*
 * A dialog click listener whose only action is to finish the WarnActivity it holds, whichever
 * button was pressed.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnAckListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnAckListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
