package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** Cancel of the order confirmation: the dialog closes and the inputs stay. */
class ConfirmDialogNegativeListener implements DialogInterface.OnClickListener {
    final ThreeEntrust entrust;

    ConfirmDialogNegativeListener(ThreeEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
