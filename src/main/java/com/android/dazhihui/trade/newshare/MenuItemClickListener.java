package com.android.dazhihui.trade.newshare;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.util.TradeHelper;

/**
 * Ignores which item was clicked. It only shows a warning when TradeHelper reports no data.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final NewShareMenu menu;

    MenuItemClickListener(NewShareMenu newShareMenu) {
        this.menu = newShareMenu;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!TradeHelper.hasAnyData()) {
            TradeHelper.showWarning(this.menu);
        }
    }
}
