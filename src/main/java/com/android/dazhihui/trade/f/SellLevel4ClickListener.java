package com.android.dazhihui.trade.f;

/** Takes sell level 4 as the entrust price. */
class SellLevel4ClickListener extends PriceFillListener {
    SellLevel4ClickListener(MarEntrust entrust) {
        super(entrust, entrust.sell04PriceText);
    }
}
