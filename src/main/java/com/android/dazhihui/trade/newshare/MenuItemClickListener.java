package com.android.dazhihui.trade.newshare;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.util.TradeHelper;

/**
 * Shows a warning when TradeHelper reports no data, else opens the clicked entry by its title.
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
        } else {
            String title = (String) adapterView.getItemAtPosition(position);
            NewShareMenu.dispatchItem(this.menu, title.substring(title.indexOf('.') + 1));
        }
    }
}
