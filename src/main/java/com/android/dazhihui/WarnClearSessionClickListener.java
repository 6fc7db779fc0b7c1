/*
 * On confirmation, replaces the pending and history lists, resets app and network state, clears
 * stored accounts and the trade session, stops tasks, closes the warning activity and restarts the
 * app.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.util.Utils;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.util.TradeHelper;

import java.util.Vector;

class WarnClearSessionClickListener implements DialogInterface.OnClickListener {
    WarnClearSessionClickListener(WarnActivity activity) {
        this.activity = activity;
    }

    final WarnActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any exception is swallowed, so every step after a failing one is skipped without notice.
        try {
            // New empty Vectors replace the shared lists, so code still holding the old lists
            // keeps their contents.
            AppState.pendingList = new Vector();
            AppState.historyList = new Vector();
            Utils.resetState();
            Utils.resetNetwork();
            new AccountStore(activity.getApplication()).clear();
            TradeHelper.clearSession();
            Utils.stopAllTasks();
            activity.finish();
            Utils.restartApp();
        } catch (Exception ex) {
        }
    }
}
