package com.android.dazhihui.view;

import android.view.View;

class StockDetailFirstTabListener implements View.OnClickListener {
    final StockDetailScreen screen;

    StockDetailFirstTabListener(StockDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // The state is set before the page turns.
        screen.scrollState = 3;
        screen.turnPage();
    }
}
