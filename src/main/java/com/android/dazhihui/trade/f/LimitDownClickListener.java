package com.android.dazhihui.trade.f;

/** Takes the limit-down price as the entrust price. */
class LimitDownClickListener extends PriceFillListener {
    LimitDownClickListener(MarEntrust entrust) {
        super(entrust, entrust.priceDropText);
    }
}
