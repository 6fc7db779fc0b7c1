/*
 * On a button click, it switches the stock-pond warning on. AppState.columnCount and the
 * STOCKPOND_WARN value written through a short-lived RmsAdapter both become 1, and the activity
 * then finishes.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.view.SubMenuScreen;

class WarnStockPondOnListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnStockPondOnListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.columnCount = 1;
        RmsAdapter rmsAdp = new RmsAdapter(this.activity);
        rmsAdp.putInt("STOCKPOND_WARN", 1);
        rmsAdp.close();
        // Only a SubMenuScreen parent leads on to StockPondScreen. A StockPondScreen parent, or
        // any other parent, is left where it is.
        if (WarnActivity.parentScreen instanceof SubMenuScreen) {
            WarnActivity.parentScreen.startScreen(StockPondScreen.class);
        } else if (WarnActivity.parentScreen instanceof StockPondScreen) {
        }
        this.activity.finish();
    }
}
