/*
 * Dialog click handler tied to StockAddMineListScreen. Its onClick does nothing, so the list is
 * left unchanged.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class DeleteAllCancelListener implements DialogInterface.OnClickListener {
    final StockAddMineListScreen screen;

    DeleteAllCancelListener(StockAddMineListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
