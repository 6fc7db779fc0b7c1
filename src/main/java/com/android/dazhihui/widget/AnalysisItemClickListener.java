/*
 * Handles taps in the stock analysis panel. The stockanalysis_linear1 item opens the K-line screen
 * on the host. Every other item turns its view id back into an array index and opens
 * StockRegionListScreen with that entry's data.
 */
package com.android.dazhihui.widget;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.StockRegionListScreen;
import com.dongfangzq.dzh.R;

public class AnalysisItemClickListener implements View.OnClickListener {
    final StockAnalysisLayout layout;

    public AnalysisItemClickListener(StockAnalysisLayout stockAnalysisLayout) {
        this.layout = stockAnalysisLayout;
    }

    public void onClick(View view) {
        int id = view.getId();
        Bundle bundle = new Bundle();
        // The host windowsManager must be a MinuteScreen here, or the cast throws.
        if (id == R.id.stockanalysis_linear1) {
            ((MinuteScreen) this.layout.windowsManager).openKlineScreen();
            return;
        }
        // item views carry their index offset by layout.alpha as id
        int i = id - this.layout.alpha;
        if (!(this.layout.colors == null || this.layout.colors.length == 0 || i < 0 || i > this.layout.colors.length)) {
            AppState.dataCount = this.layout.colors[i];
            String str = this.layout.labels[i];
            String str2 = this.layout.titles[i];
            // The same index i reads colors, labels and titles, so labels and titles need at least
            // as many entries as colors. For colors[i] = 3 the screenId becomes 4503.
            bundle.putInt("screenId", AppState.dataCount + 4500);
            bundle.putString("name", str2);
            bundle.putString("code", str);
            this.layout.windowsManager.startScreen(StockRegionListScreen.class, bundle);
        }
    }
}
