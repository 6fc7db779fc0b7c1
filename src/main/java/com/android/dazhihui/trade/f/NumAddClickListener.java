package com.android.dazhihui.trade.f;

import android.view.View;

/** Adds one lot of 100 to the quantity. */
class NumAddClickListener implements View.OnClickListener {
    final MarEntrust entrust;

    NumAddClickListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        this.entrust.stepQuantity(1);
    }
}
