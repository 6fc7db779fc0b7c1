/*
 * Button listener for an HKMarketScreen dialog; onClick takes no action, so pressing it changes no
 * screen state.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class HKMarketDialogListener implements DialogInterface.OnClickListener {
    final HKMarketScreen screen;

    HKMarketDialogListener(final HKMarketScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
