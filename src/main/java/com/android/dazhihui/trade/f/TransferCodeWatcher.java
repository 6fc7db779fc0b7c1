package com.android.dazhihui.trade.f;

import android.text.Editable;
import android.text.TextWatcher;

/** A full six-digit code is looked up; a shorter one clears the stock and holder fields but the code. */
class TransferCodeWatcher implements TextWatcher {
    final MarColTransfer transfer;

    TransferCodeWatcher(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 6) {
            this.transfer.queryStockInfo();
        } else {
            this.transfer.clearNameAndCode();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
