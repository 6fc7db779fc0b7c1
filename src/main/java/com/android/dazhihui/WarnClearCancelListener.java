/*
 * A cancel listener that clears every entry in AppState.recordList before finishing its
 * PublicMessWarnActivity, so no queued message survives the dialog.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnClearCancelListener implements DialogInterface.OnCancelListener {
    final PublicMessWarnActivity activity;

    WarnClearCancelListener(PublicMessWarnActivity publicMessWarnActivity) {
        this.activity = publicMessWarnActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppState.recordList.clear();
        this.activity.finish();
    }
}
