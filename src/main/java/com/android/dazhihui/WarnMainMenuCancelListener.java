/*
 * On dialog cancel, resets the margin-type state and marks trading data as unloaded. It then
 * closes other screens and returns the first tableRows entry, cast to MainMenuScreen, to its main
 * view. If that throws, for example because tableRows is empty or its first entry is another type,
 * it stops all tasks and starts a new MainMenuScreen with type 1. The warning activity finishes in
 * both cases.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.util.Utils;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.f.MarginTypeHelper;
import com.android.dazhihui.view.MainMenuScreen;

class WarnMainMenuCancelListener implements DialogInterface.OnCancelListener {
    WarnMainMenuCancelListener(WarnActivity activity) {
        this.activity = activity;
    }

    final WarnActivity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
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
