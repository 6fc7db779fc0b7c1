/*
 * On any button click, it discards all messages held in AppState.recordList and then finishes the
 * PublicMessWarnActivity it was constructed with.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnClearDismissListener implements DialogInterface.OnClickListener {
    final PublicMessWarnActivity activity;

    WarnClearDismissListener(PublicMessWarnActivity publicMessWarnActivity) {
        this.activity = publicMessWarnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.recordList.clear();
        this.activity.finish();
    }
}
