/*
 * Dialog click handler that calls clear on a new AccountStore built from the screen's Application.
 * After that it calls TradeHelper.clearSession.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.util.TradeHelper;

class SettingLogoutClickListener implements DialogInterface.OnClickListener {
    final SettingScreen screen;

    SettingLogoutClickListener(SettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AccountStore(screen.getApplication()).clear();
        TradeHelper.clearSession();
    }
}
