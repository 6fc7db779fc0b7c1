package com.android.dazhihui.trade.f;

import android.text.Editable;
import android.text.TextWatcher;

/** A changed price makes the next refresh tick ask again for the quantity that price allows. */
class PriceTextWatcher implements TextWatcher {
    final MarEntrust entrust;

    PriceTextWatcher(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.entrust.stockCodeEdit.getText().length() == 6) {
            this.entrust.needsRefresh = true;
        }
    }
}
