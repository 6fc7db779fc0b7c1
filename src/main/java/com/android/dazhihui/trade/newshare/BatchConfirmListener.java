/*
 * Dialog button handler that passes the items fixed at construction to the screen's
 * submitEntrusts. It ignores which dialog or button fired it.
 */
package com.android.dazhihui.trade.newshare;

import android.content.DialogInterface;

import java.util.List;

class BatchConfirmListener implements DialogInterface.OnClickListener {
    final NewShareBatchEntrust entrust;
    private final List li;

    BatchConfirmListener(NewShareBatchEntrust newShareBatchEntrust, List li) {
        this.entrust = newShareBatchEntrust;
        this.li = li;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        NewShareBatchEntrust.submitEntrusts(this.entrust, this.li);
    }
}
