package com.android.dazhihui.trade.f;

import android.view.View;

/**
 * The order button: code, price and quantity must be filled in and the code complete before the
 * order is shown for confirmation.
 */
class OperateClickListener implements View.OnClickListener {
    final MarEntrust entrust;

    OperateClickListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        String code = this.entrust.stockCodeEdit.getText().toString();
        if (code.length() == 0 || this.entrust.priceEdit.getText().length() == 0
                || this.entrust.quantityEdit.getText().length() == 0) {
            this.entrust.showToast(0);
        } else if (code.length() != 6) {
            this.entrust.showToast(1);
        } else {
            this.entrust.showConfirmDialog();
        }
    }
}
