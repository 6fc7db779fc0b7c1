package com.android.dazhihui.trade.f;

/** Takes the limit-up price as the entrust price. */
class LimitUpClickListener extends PriceFillListener {
    LimitUpClickListener(MarEntrust entrust) {
        super(entrust, entrust.priceRiseText);
    }
}
