/*
 * The confirm button of MarColTransfer's dialog: any click calls submitTransfer and then
 * clearInputs on the screen it holds, in that order.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** Sends the confirmed transfer and clears the stock fields. */
class TransferDialogConfirmListener implements DialogInterface.OnClickListener {
    final MarColTransfer transfer;

    TransferDialogConfirmListener(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.transfer.submitTransfer();
        this.transfer.clearInputs();
    }
}
