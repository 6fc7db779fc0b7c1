/*
 * When the dialog is cancelled, it turns the stock-pond warning off: it sets AppState.columnCount
 * to 0, stores 0 under STOCKPOND_WARN, finishes the parent screen if that is a StockPondScreen,
 * and then ends this activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.StockPondScreen;

class WarnStockPondCancelListener implements DialogInterface.OnCancelListener {
    final WarnActivity activity;

    WarnStockPondCancelListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppState.columnCount = 0;
        RmsAdapter rmsAdp = new RmsAdapter(this.activity);
        rmsAdp.putInt("STOCKPOND_WARN", 0);
        rmsAdp.close();
        if (WarnActivity.parentScreen instanceof StockPondScreen) {
            WarnActivity.parentScreen.finish();
        }
        this.activity.finish();
    }
}
