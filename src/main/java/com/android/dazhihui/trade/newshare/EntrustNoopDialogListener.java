/*
 * Dialog button handler for the single-stock screen that does nothing. A click does only what the
 * dialog itself does by default.
 */
package com.android.dazhihui.trade.newshare;

import android.content.DialogInterface;

class EntrustNoopDialogListener implements DialogInterface.OnClickListener {
    final NewShareEntrust entrust;

    EntrustNoopDialogListener(NewShareEntrust newShareEntrust) {
        this.entrust = newShareEntrust;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }
}
