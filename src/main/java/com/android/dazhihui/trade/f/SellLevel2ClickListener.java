package com.android.dazhihui.trade.f;

/** Takes sell level 2 as the entrust price. */
class SellLevel2ClickListener extends PriceFillListener {
    SellLevel2ClickListener(MarEntrust entrust) {
        super(entrust, entrust.sell02PriceText);
    }
}
