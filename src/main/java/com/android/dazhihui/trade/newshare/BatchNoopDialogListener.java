/*
 * Dialog button handler for the batch screen that does nothing. A click does only what the dialog
 * itself does by default.
 */
package com.android.dazhihui.trade.newshare;

import android.content.DialogInterface;

class BatchNoopDialogListener implements DialogInterface.OnClickListener {
    final NewShareBatchEntrust entrust;

    BatchNoopDialogListener(NewShareBatchEntrust newShareBatchEntrust) {
        this.entrust = newShareBatchEntrust;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }
}
