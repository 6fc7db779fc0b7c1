package com.android.dazhihui.trade.f;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/** Opens the credit trade of the row: 融资买入 … 现券还券 are the margin marks 301 to 306. */
class CreTradeItemClickListener implements AdapterView.OnItemClickListener {
    final MarCreTrade menu;

    CreTradeItemClickListener(MarCreTrade menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("margin_trading_mark", 301 + position);
        this.menu.startScreen(MarEntrust.class, bundle);
    }
}
