/*
 * Turns the stock-pond warning off when clicked: it clears AppState.columnCount, stores 0 under
 * STOCKPOND_WARN, closes the parent screen if that is a StockPondScreen, and ends the activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.StockPondScreen;

class ProtectionStockPondOffListener implements DialogInterface.OnClickListener {
    final ProtectionActivity activity;

    ProtectionStockPondOffListener(ProtectionActivity protectionActivity) {
        this.activity = protectionActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The in-memory flag and the value written through RmsAdapter are set together so both
        // read 0. The adapter is opened for this one write and closed straight after.
        AppState.columnCount = 0;
        RmsAdapter rmsAdp = new RmsAdapter(this.activity);
        rmsAdp.putInt("STOCKPOND_WARN", 0);
        rmsAdp.close();
        if (ProtectionActivity.parentScreen instanceof StockPondScreen) {
            ProtectionActivity.parentScreen.finish();
        }
        this.activity.finish();
    }
}
