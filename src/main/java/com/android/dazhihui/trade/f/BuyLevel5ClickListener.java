package com.android.dazhihui.trade.f;

/** Takes buy level 5 as the entrust price. */
class BuyLevel5ClickListener extends PriceFillListener {
    BuyLevel5ClickListener(MarEntrust entrust) {
        super(entrust, entrust.buy05PriceText);
    }
}
