/*
 * Clearing empties both the stored search text and the visible input, so the two stay in step for
 * the next search.
 */
package com.android.dazhihui.view;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final SearchStockScreen screen;

    ClearSearchClickListener(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    public void onClick(View view) {
        this.screen.searchText = "";
        this.screen.searchInput.setText(this.screen.searchText);
    }
}
