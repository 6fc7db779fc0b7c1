/*
 * Watches the single-stock screen's code field. Depending on the new text's length, it either
 * starts a stock lookup or clears the current stock's data.
 */
package com.android.dazhihui.trade.newshare;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

class StockCodeTextWatcher implements TextWatcher {
    final NewShareEntrust entrust;

    StockCodeTextWatcher(NewShareEntrust newShareEntrust) {
        this.entrust = newShareEntrust;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // The flag swallows exactly one change event and then resets itself. Setting it before a
        // programmatic setText keeps that change from triggering a lookup or a reset.
        if (this.entrust.ignoreTextChange) {
            this.entrust.ignoreTextChange = false;
            return;
        }
        // A full six-digit code triggers the lookup
        if (arg0.length() == 6) {
            this.entrust.stockCode = arg0.toString();
            this.entrust.codeChanged = true;
            this.entrust.requestStockInfo();
            ((InputMethodManager) this.entrust.getSystemService("input_method")).hideSoftInputFromWindow(this.entrust.codeInput.getWindowToken(), 0);
            return;
        }
        // Any other length, such as 5 after deleting a digit from a full code, or 7, drops the
        // loaded stock and resets queryCount to 0.
        this.entrust.stockData = null;
        this.entrust.stockLoaded = false;
        this.entrust.clearStockInfo();
        this.entrust.queryCount = 0;
    }
}
