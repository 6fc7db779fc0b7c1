/*
 * On a dialog button press, resets the margin-type state and marks trading data as unloaded. It
 * then tries to close other screens and return the first tableRows entry, cast to MainMenuScreen,
 * to its main view. If anything there throws, it stops all tasks and starts a new MainMenuScreen
 * with type 1. The warning activity finishes in both cases.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.util.Utils;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.f.MarginTypeHelper;
import com.android.dazhihui.view.MainMenuScreen;

class WarnMainMenuClickListener implements DialogInterface.OnClickListener {
    WarnMainMenuClickListener(WarnActivity activity) {
        this.activity = activity;
    }

    final WarnActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MarginTypeHelper.reset();
        TradeHelper.loaded = false;
        try {
            WindowsManager manager = WindowsManager.getInstance();
            manager.closeOtherScreens(1000);
            ((MainMenuScreen) AppState.tableRows.elementAt(0)).returnToMain();
        } catch (Exception ex) {
            Utils.stopAllTasks();
            Bundle extras = new Bundle();
            extras.putInt("type", 1);
            WindowsManager manager = WindowsManager.getInstance();
            manager.startScreen(MainMenuScreen.class, extras);
        }
        activity.finish();
    }
}
