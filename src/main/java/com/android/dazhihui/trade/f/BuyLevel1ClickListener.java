package com.android.dazhihui.trade.f;

/** Takes buy level 1 as the entrust price. */
class BuyLevel1ClickListener extends PriceFillListener {
    BuyLevel1ClickListener(MarEntrust entrust) {
        super(entrust, entrust.buy01PriceText);
    }
}
