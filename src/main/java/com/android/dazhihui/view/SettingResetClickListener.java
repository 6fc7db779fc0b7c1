/*
 * Dialog click handler that performs the logout steps and the list reset steps together. It calls
 * clear on a new AccountStore and then TradeHelper.clearSession. After that it replaces
 * pendingList and historyList with empty Vectors and saves both.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.AppState;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.util.Utils;

import java.util.Vector;

class SettingResetClickListener implements DialogInterface.OnClickListener {
    final SettingScreen screen;

    SettingResetClickListener(SettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AccountStore(screen.getApplication()).clear();
        TradeHelper.clearSession();
        // The lists are replaced before the two save calls below.
        AppState.pendingList = new Vector();
        AppState.historyList = new Vector();
        Utils.saveSelfStocks();
        Utils.saveHistoryList();
    }
}
