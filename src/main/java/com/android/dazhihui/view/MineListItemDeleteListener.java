/*
 * StockAddAdapter creates one of these click handlers for each bound row, holding that row's
 * position. A click on the delete button records the position and opens dialog 5002; clicks from
 * any other view do nothing.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.dongfangzq.dzh.R;

class MineListItemDeleteListener implements View.OnClickListener {
    final StockAddAdapter adapter;
    private final int position;

    MineListItemDeleteListener(StockAddAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dzh_delete_item_delete:
                // selectedIndex has to be set before the dialog opens, because
                // DeleteStockConfirmListener removes the row at that index.
                adapter.screen.selectedIndex = position;
                adapter.screen.showDialog(5002);
                return;
            default:
        }
    }
}
