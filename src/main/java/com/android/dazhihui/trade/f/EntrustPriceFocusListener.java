package com.android.dazhihui.trade.f;

import android.view.View;

/** Leaving the price field asks again for the quantity at the price entered. */
class EntrustPriceFocusListener implements View.OnFocusChangeListener {
    final ThreeEntrust entrust;

    EntrustPriceFocusListener(ThreeEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String price = this.entrust.priceInput.getText().toString();
        if (!hasFocus && price.length() > 0 && this.entrust.codeInput.getText().length() == 6) {
            this.entrust.submitOrderWithQuantity(price);
        }
    }
}
