package com.android.dazhihui.trade.f;

import android.view.View;

/** Clears the code, the price, the quantity and the quote. */
class ClearClickListener implements View.OnClickListener {
    final MarEntrust entrust;

    ClearClickListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        this.entrust.clearInputs();
    }
}
