package com.android.dazhihui.trade.f;

import android.view.View;

/**
 * The order button: code, price and quantity must be filled in and the code complete before the
 * order is shown for confirmation.
 */
class EntrustButtonListener implements View.OnClickListener {
    final ThreeEntrust entrust;

    EntrustButtonListener(ThreeEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        String code = this.entrust.codeInput.getText().toString();
        if (code.length() == 0 || this.entrust.priceInput.getText().length() == 0
                || this.entrust.quantityInput.getText().length() == 0) {
            this.entrust.showHint(0);
        } else if (code.length() != 6) {
            this.entrust.showHint(1);
        } else {
            this.entrust.showConfirmDialog();
        }
    }
}
