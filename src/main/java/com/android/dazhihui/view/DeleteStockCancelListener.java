/*
 * Dialog click handler tied to StockAddMineListScreen. Its onClick does nothing, so no stock is
 * removed.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class DeleteStockCancelListener implements DialogInterface.OnClickListener {
    final StockAddMineListScreen screen;

    DeleteStockCancelListener(StockAddMineListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
