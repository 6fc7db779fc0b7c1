/*
 * Steps the single-stock screen's price up by one tick, or starts an empty price at 0.01, then
 * refreshes the maximum affordable quantity. Nothing happens until a stock name is shown.
 */
package com.android.dazhihui.trade.newshare;

import android.view.View;

import com.android.dazhihui.util.BitmapLoader;

class PriceIncreaseClickListener implements View.OnClickListener {
    final NewShareEntrust entrust;

    PriceIncreaseClickListener(NewShareEntrust newShareEntrust) {
        this.entrust = newShareEntrust;
    }

    @Override
    public void onClick(View v) {
        if (this.entrust.stockNameView.getText().toString() != null && !this.entrust.stockNameView.getText().toString().equals("")) {
            if (this.entrust.priceInput.getText().toString() == null || this.entrust.priceInput.getText().toString().equals("")) {
                // The start value is 0.01 whatever priceDecimals is.
                this.entrust.priceInput.setText("0.01");
            } else {
                double price = BitmapLoader.toDouble(this.entrust.priceInput.getText().toString());
                // Tick size follows priceDecimals: 2 adds 0.01 (9.99 becomes 10.00), 3 adds 0.001
                // (4.560 becomes 4.561), and any other count adds 0.01 formatted with priceFormat.
                switch (this.entrust.priceDecimals) {
                    case 2:
                        this.entrust.priceInput.setText(BitmapLoader.formatNumber(0.01d + price, "0.00"));
                        break;
                    case 3:
                        this.entrust.priceInput.setText(BitmapLoader.formatNumber(0.001d + price, "0.000"));
                        break;
                    default:
                        this.entrust.priceInput.setText(BitmapLoader.formatNumber(0.01d + price, this.entrust.priceFormat));
                        break;
                }
            }
            // Whole lots of 100 affordable at the current price
            if (this.entrust.availableFunds > 0.0d && BitmapLoader.toDouble(this.entrust.priceInput.getText().toString()) > 0.0d) {
                // Uses the stepped price now in the field. Funds 5000 at 10.00 give 5000 / 10 /
                // 100 = 5, so 500. There is no upper bound on the price itself.
                this.entrust.maxQuantityView.setText(new StringBuilder(String.valueOf(((int) (this.entrust.availableFunds / BitmapLoader.toDouble(this.entrust.priceInput.getText().toString()) / 100.0d)) * 100)).toString());
            }
        }
    }
}
