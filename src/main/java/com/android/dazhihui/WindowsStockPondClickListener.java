/*
 * Clears tableDirty, then opens StockPondScreen with the manager's pondGroup passed as mid and its
 * pondSlot passed as sid.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.StockPondScreen;

class WindowsStockPondClickListener implements DialogInterface.OnClickListener {
    WindowsStockPondClickListener(WindowsManager manager) {
        this.manager = manager;
    }

    final WindowsManager manager;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.tableDirty = false;
        Bundle extras = new Bundle();
        extras.putInt("mid", ((WindowsManager) manager).pondGroup);
        extras.putInt("sid", ((WindowsManager) manager).pondSlot);
        manager.startScreen(StockPondScreen.class, extras);
        // The current screen is finished after the new one starts, except when it is
        // MainMenuScreen, which stays in place underneath.
        if (!(manager instanceof MainMenuScreen)) manager.finish();
    }
}
