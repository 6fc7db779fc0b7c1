package com.android.dazhihui.trade.f;

import android.text.Editable;
import android.text.TextWatcher;

/** A full six-digit code is looked up (name, quotes, price); a shorter one drops the old name. */
class EntrustCodeWatcher implements TextWatcher {
    final ThreeEntrust entrust;

    EntrustCodeWatcher(ThreeEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 6) {
            this.entrust.stockCode = s.toString();
            this.entrust.priceLocked = false;
            this.entrust.querying = true;
            this.entrust.queryStock();
        } else {
            this.entrust.stockName.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
