package com.android.dazhihui.trade.f;

/** Takes sell level 3 as the entrust price. */
class SellLevel3ClickListener extends PriceFillListener {
    SellLevel3ClickListener(MarEntrust entrust) {
        super(entrust, entrust.sell03PriceText);
    }
}
