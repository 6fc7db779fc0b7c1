/*
 * When the dialog is cancelled, it empties the shared AppState.recordList of queued messages, then
 * finishes the PublicMessWarnActivity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnClearCancelExitListener implements DialogInterface.OnCancelListener {
    final PublicMessWarnActivity activity;

    WarnClearCancelExitListener(PublicMessWarnActivity publicMessWarnActivity) {
        this.activity = publicMessWarnActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppState.recordList.clear();
        this.activity.finish();
    }
}
