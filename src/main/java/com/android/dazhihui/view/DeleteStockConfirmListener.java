/*
 * Dialog click handler that removes the row whose index MineListItemDeleteListener stored in
 * selectedIndex. The adapter's removeAt ignores an index past the end of the list.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class DeleteStockConfirmListener implements DialogInterface.OnClickListener {
    final StockAddMineListScreen screen;

    DeleteStockConfirmListener(StockAddMineListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.adapter.removeAt(screen.selectedIndex);
    }
}
