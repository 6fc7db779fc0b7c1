package com.android.dazhihui.trade.f;

/** Takes buy level 3 as the entrust price. */
class BuyLevel3ClickListener extends PriceFillListener {
    BuyLevel3ClickListener(MarEntrust entrust) {
        super(entrust, entrust.buy03PriceText);
    }
}
