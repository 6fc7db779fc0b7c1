package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** Cancel of the order confirmation: the dialog closes and the inputs stay for another try. */
class OrderCancelListener implements DialogInterface.OnClickListener {
    final MarEntrust entrust;

    OrderCancelListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
