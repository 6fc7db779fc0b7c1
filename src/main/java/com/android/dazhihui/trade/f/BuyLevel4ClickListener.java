package com.android.dazhihui.trade.f;

/** Takes buy level 4 as the entrust price. */
class BuyLevel4ClickListener extends PriceFillListener {
    BuyLevel4ClickListener(MarEntrust entrust) {
        super(entrust, entrust.buy04PriceText);
    }
}
