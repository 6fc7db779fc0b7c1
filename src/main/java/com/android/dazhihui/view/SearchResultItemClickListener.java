/*
 * Opening a stock from the result list waits for resultReady: taps before then are dropped, and
 * later taps pass the row position to openStock.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final SearchStockScreen screen;

    SearchResultItemClickListener(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (this.screen.resultReady) {
            this.screen.openStock(i);
        }
    }
}
