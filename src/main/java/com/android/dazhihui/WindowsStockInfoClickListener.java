/*
 * Resets activeIndex to -1, then opens StockInfoScreen through the manager with a fixed stock code
 * and a stockinfo value of 2200. The current screen is not finished.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.view.StockInfoScreen;

class WindowsStockInfoClickListener implements DialogInterface.OnClickListener {
    WindowsStockInfoClickListener(WindowsManager manager) {
        this.manager = manager;
    }

    final WindowsManager manager;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.activeIndex = -1;
        Bundle extras = new Bundle();
        extras.putInt("stockinfo", 2200);
        extras.putString("code", "SH600389");
        manager.startScreen(StockInfoScreen.class, extras);
    }
}
