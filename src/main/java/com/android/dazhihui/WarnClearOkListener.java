/*
 * A click listener that empties the shared AppState.recordList and then finishes the
 * PublicMessWarnActivity, whichever button was pressed.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WarnClearOkListener implements DialogInterface.OnClickListener {
    final PublicMessWarnActivity activity;

    WarnClearOkListener(PublicMessWarnActivity publicMessWarnActivity) {
        this.activity = publicMessWarnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.recordList.clear();
        this.activity.finish();
    }
}
