/*
 * On a button click, it switches the stock-pond warning off. AppState.columnCount and the
 * STOCKPOND_WARN value written through a short-lived RmsAdapter both become 0. A StockPondScreen
 * parent is closed, while any other parent stays open.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.StockPondScreen;

class WarnStockPondOffListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnStockPondOffListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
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
