package com.android.dazhihui.trade.f;

import android.text.Editable;
import android.text.TextWatcher;

/** Once the price has been written, quote replies no longer overwrite it until the code changes. */
class EntrustPriceWatcher implements TextWatcher {
    final ThreeEntrust entrust;

    EntrustPriceWatcher(ThreeEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.entrust.priceLocked = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
