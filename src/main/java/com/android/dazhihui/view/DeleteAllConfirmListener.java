/*
 * Dialog click handler that empties the screen's code and name lists through the adapter's
 * clear(), which also refreshes the list.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
    final StockAddMineListScreen screen;

    DeleteAllConfirmListener(StockAddMineListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.adapter.clear();
    }
}
