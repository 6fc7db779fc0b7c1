/*
 * Calls MarEntrust.stepPrice with +1 on each click; the tick size and any bounds are handled
 * there.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

/** Raises the price by one tick. */
class PriceAddClickListener implements View.OnClickListener {
    final MarEntrust entrust;

    PriceAddClickListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        this.entrust.stepPrice(1);
    }
}
