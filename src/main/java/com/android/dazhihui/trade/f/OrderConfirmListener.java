/*
 * Positive button of MarEntrust's order confirmation: sends the order, then shows toast 2.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** Sends the confirmed order for the account selected now. */
class OrderConfirmListener implements DialogInterface.OnClickListener {
    final MarEntrust entrust;

    OrderConfirmListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read when the user confirms and stored before requestSubmit runs.
        this.entrust.accountInfo = this.entrust.getSelectedAccount();
        this.entrust.requestSubmit();
        this.entrust.showToast(2);
    }
}
