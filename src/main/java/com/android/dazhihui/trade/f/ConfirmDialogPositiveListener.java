/*
 * Handles the confirm button of ThreeEntrust's order dialog by calling submitTransfer to send the
 * order.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** Sends the confirmed order. */
class ConfirmDialogPositiveListener implements DialogInterface.OnClickListener {
    final ThreeEntrust entrust;

    ConfirmDialogPositiveListener(ThreeEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.entrust.submitTransfer();
    }
}
