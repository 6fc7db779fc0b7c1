/*
 * Dialog handler for a full sign-out. It clears an AccountStore built on the application context
 * and clears the trade and general session state. It then finishes the ProtectionActivity and,
 * last, calls Utils.exitApp.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.util.Utils;

class LogoutClickListener implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialoginterface, int i)
    {
        AccountStore accountStore = new AccountStore(activity.getApplication());
        accountStore.clear();
        TradeHelper.clearSession();

        Utils.clearSession();

        activity.finish();
        Utils.exitApp();
    }

    final ProtectionActivity activity;

    LogoutClickListener( ProtectionActivity protectionactivity)
    {
        super();
        activity = protectionactivity;
    }
}
