package com.android.dazhihui.trade.f;

import android.view.View;

/** Takes one lot of 100 off the quantity. */
class NumPlusClickListener implements View.OnClickListener {
    final MarEntrust entrust;

    NumPlusClickListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        this.entrust.stepQuantity(-1);
    }
}
