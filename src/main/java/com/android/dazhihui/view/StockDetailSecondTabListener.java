package com.android.dazhihui.view;

import android.view.View;

class StockDetailSecondTabListener implements View.OnClickListener {
    final StockDetailScreen screen;

    StockDetailSecondTabListener(StockDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // The state is set before the page turns.
        screen.scrollState = 2;
        screen.turnPage();
    }
}
