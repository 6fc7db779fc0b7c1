/*
 * Calls MarEntrust.stepPrice with -1 on each click; the tick size and any lower bound are handled
 * there.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

/** Lowers the price by one tick. */
class PricePlusClickListener implements View.OnClickListener {
    final MarEntrust entrust;

    PricePlusClickListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        this.entrust.stepPrice(-1);
    }
}
