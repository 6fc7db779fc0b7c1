/*
 * Steps the single-stock screen's price down by one tick, then refreshes the maximum affordable
 * quantity. Nothing happens until both a stock name and a price are present.
 */
package com.android.dazhihui.trade.newshare;

import android.view.View;

import com.android.dazhihui.util.BitmapLoader;

class PriceDecreaseClickListener implements View.OnClickListener {
    final NewShareEntrust entrust;

    PriceDecreaseClickListener(NewShareEntrust newShareEntrust) {
        this.entrust = newShareEntrust;
    }

    @Override
    public void onClick(View v) {
        if (this.entrust.stockNameView.getText().toString() != null && !this.entrust.stockNameView.getText().toString().equals("") && this.entrust.priceInput.getText().toString() != null && !this.entrust.priceInput.getText().toString().equals("")) {
            double price = BitmapLoader.toDouble(this.entrust.priceInput.getText().toString());
            // A price of zero or less is not lowered any further.
            if (price > 0.0d) {
                // Tick size follows priceDecimals: 0.01 for 2 (10.00 becomes 9.99), 0.001 for 3
                // (4.560 becomes 4.559), and 0.01 formatted with the screen's priceFormat for any
                // other count.
                switch (this.entrust.priceDecimals) {
                    case 2:
                        this.entrust.priceInput.setText(BitmapLoader.formatNumber(price - 0.01d, "0.00"));
                        break;
                    case 3:
                        this.entrust.priceInput.setText(BitmapLoader.formatNumber(price - 0.001d, "0.000"));
                        break;
                    default:
                        this.entrust.priceInput.setText(BitmapLoader.formatNumber(price - 0.01d, this.entrust.priceFormat));
                        break;
                }
            }
            // Whole lots of 100 affordable at the current price
            if (this.entrust.availableFunds > 0.0d && BitmapLoader.toDouble(this.entrust.priceInput.getText().toString()) > 0.0d) {
                // The price is read back after the step. Funds 5000 at 9.99 give 5000 / 9.99 / 100
                // = 5.005, so 500. A price that is not positive leaves the shown maximum as it
                // was.
                this.entrust.maxQuantityView.setText(new StringBuilder(String.valueOf(((int) (this.entrust.availableFunds / BitmapLoader.toDouble(this.entrust.priceInput.getText().toString()) / 100.0d)) * 100)).toString());
            }
        }
    }
}
