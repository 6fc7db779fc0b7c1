/*
 * Lowers the single-stock screen's quantity by 100, but only once a stock name is shown and a
 * quantity has been entered.
 */
package com.android.dazhihui.trade.newshare;

import android.view.View;

import com.android.dazhihui.util.BitmapLoader;

class LotDecreaseClickListener implements View.OnClickListener {
    final NewShareEntrust entrust;

    LotDecreaseClickListener(NewShareEntrust newShareEntrust) {
        this.entrust = newShareEntrust;
    }

    @Override
    public void onClick(View v) {
        if (this.entrust.stockNameView.getText().toString() != null && !this.entrust.stockNameView.getText().toString().equals("") && this.entrust.quantityInput.getText().toString() != null && !this.entrust.quantityInput.getText().toString().equals("")) {
            int num = BitmapLoader.toInt(this.entrust.quantityInput.getText().toString());
            // Values under 100 are left alone, so the result never drops below zero: 250 becomes
            // 150, but 50 stays 50.
            if (num >= 100) {
                this.entrust.quantityInput.setText(new StringBuilder(String.valueOf(num - 100)).toString());
            }
        }
    }
}
