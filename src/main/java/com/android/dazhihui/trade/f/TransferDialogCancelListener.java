package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** Cancel of the transfer confirmation: the dialog closes and the inputs stay. */
class TransferDialogCancelListener implements DialogInterface.OnClickListener {
    final MarColTransfer transfer;

    TransferDialogCancelListener(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
