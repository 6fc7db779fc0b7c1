package com.android.dazhihui.trade.f;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/** Opens the margin query of the row: the twelve rows are the query marks 401 to 412. */
class ComQuiryItemClickListener implements AdapterView.OnItemClickListener {
    final MarComQuiry menu;

    ComQuiryItemClickListener(MarComQuiry menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("margin_trading_mark", 401 + position);
        this.menu.startScreen(MarginQuirys.class, bundle);
    }
}
