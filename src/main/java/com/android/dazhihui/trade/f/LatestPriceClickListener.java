package com.android.dazhihui.trade.f;

/** Takes the latest price as the entrust price. */
class LatestPriceClickListener extends PriceFillListener {
    LatestPriceClickListener(MarEntrust entrust) {
        super(entrust, entrust.priceNowText);
    }
}
