/*
 * The first menu row opens the nearby-branch search and the second opens the search by city; taps
 * on any later row are ignored.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

class SaleQueryMenuItemListener implements AdapterView.OnItemClickListener {
    final SaleQueryMenu menu;

    SaleQueryMenuItemListener(SaleQueryMenu saleQueryMenu) {
        this.menu = saleQueryMenu;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // i is the row position, counted from 0.
        switch (i) {
            case 0:
                this.menu.startScreen(SalesByNear.class);
                return;
            case 1:
                this.menu.startScreen(SalesByCity.class);
                return;
            default:
                return;
        }
    }
}
