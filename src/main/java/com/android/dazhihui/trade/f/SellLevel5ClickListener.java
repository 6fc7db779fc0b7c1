package com.android.dazhihui.trade.f;

/** Takes sell level 5 as the entrust price. */
class SellLevel5ClickListener extends PriceFillListener {
    SellLevel5ClickListener(MarEntrust entrust) {
        super(entrust, entrust.sell05PriceText);
    }
}
