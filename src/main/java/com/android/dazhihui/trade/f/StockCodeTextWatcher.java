package com.android.dazhihui.trade.f;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full six-digit code asks for its quote (which fills the price once) and, on the next tick,
 * for the quantity; any shorter code clears the old quote.
 */
class StockCodeTextWatcher implements TextWatcher {
    final MarEntrust entrust;

    StockCodeTextWatcher(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 6) {
            this.entrust.stockCode = s.toString();
            this.entrust.priceEdited = false;
            this.entrust.autoFillCount = 0;
            this.entrust.requestQuote();
            this.entrust.needsRefresh = true;
        } else {
            this.entrust.clearQuoteViews();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
