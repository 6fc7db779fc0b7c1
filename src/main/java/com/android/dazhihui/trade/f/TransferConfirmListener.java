/*
 * The confirm button of CapitalTransfer's dialog: any click calls submitTransfer on the screen it
 * was built with, ignoring the dialog and button arguments.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** Sends the confirmed internal transfer. */
class TransferConfirmListener implements DialogInterface.OnClickListener {
    final CapitalTransfer transfer;

    TransferConfirmListener(CapitalTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.transfer.submitTransfer();
    }
}
