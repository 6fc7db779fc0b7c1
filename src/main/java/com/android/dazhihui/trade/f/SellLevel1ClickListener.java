package com.android.dazhihui.trade.f;

/** Takes sell level 1 as the entrust price. */
class SellLevel1ClickListener extends PriceFillListener {
    SellLevel1ClickListener(MarEntrust entrust) {
        super(entrust, entrust.sell01PriceText);
    }
}
