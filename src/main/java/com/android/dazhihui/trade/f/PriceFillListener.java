package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.util.BitmapLoader;

/**
 * Puts the price shown by one quote view (a level-5 price, the latest price, the previous close or
 * a limit) into the entrust price field. An empty or zero price is not taken.
 */
class PriceFillListener implements View.OnClickListener {
    final MarEntrust entrust;
    private final TextView source;

    PriceFillListener(MarEntrust entrust, TextView source) {
        this.entrust = entrust;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        String price = this.source.getText().toString();
        if (BitmapLoader.toDouble(price) > 0.0d) {
            this.entrust.priceEdited = true;
            this.entrust.priceEdit.setText(price);
        }
    }
}
