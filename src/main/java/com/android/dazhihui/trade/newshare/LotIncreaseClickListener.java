/*
 * Raises the single-stock screen's quantity by 100, but only once a stock name is shown.
 */
package com.android.dazhihui.trade.newshare;

import android.view.View;

import com.android.dazhihui.util.BitmapLoader;

class LotIncreaseClickListener implements View.OnClickListener {
    final NewShareEntrust entrust;

    LotIncreaseClickListener(NewShareEntrust newShareEntrust) {
        this.entrust = newShareEntrust;
    }

    @Override
    public void onClick(View v) {
        if (this.entrust.stockNameView.getText().toString() != null && !this.entrust.stockNameView.getText().toString().equals("")) {
            // An empty field starts at 100 instead of being parsed.
            if (this.entrust.quantityInput.getText().toString() == null || this.entrust.quantityInput.getText().toString().equals("")) {
                this.entrust.quantityInput.setText("100");
                return;
            }
            // Otherwise the parsed value grows by 100, so 250 becomes 350. There is no upper limit
            // here.
            int num = BitmapLoader.toInt(this.entrust.quantityInput.getText().toString());
            this.entrust.quantityInput.setText(new StringBuilder(String.valueOf(num + 100)).toString());
        }
    }
}
