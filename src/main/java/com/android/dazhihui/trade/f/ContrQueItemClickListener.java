package com.android.dazhihui.trade.f;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/** Opens the contract query of the row: the four rows are the query marks 413 to 416. */
class ContrQueItemClickListener implements AdapterView.OnItemClickListener {
    final MarContrQue menu;

    ContrQueItemClickListener(MarContrQue menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("margin_trading_mark", 413 + position);
        this.menu.startScreen(MarginQuirys.class, bundle);
    }
}
