/*
 * Dialog click handler that replaces the app-wide pendingList and historyList with new empty
 * Vectors. It then calls Utils.saveSelfStocks and Utils.saveHistoryList.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.Utils;

import java.util.Vector;

class ResetSettingsConfirmListener implements DialogInterface.OnClickListener {
    final SettingScreen screen;

    ResetSettingsConfirmListener(SettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.pendingList = new Vector();
        AppState.historyList = new Vector();
        // The save calls run only after both lists have been replaced.
        Utils.saveSelfStocks();
        Utils.saveHistoryList();
    }
}
