/*
 * Dialog click handler tied to StockAddMineListScreen. Its onClick does nothing.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class NoStockConfirmListener implements DialogInterface.OnClickListener {
    final StockAddMineListScreen screen;

    NoStockConfirmListener(StockAddMineListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
