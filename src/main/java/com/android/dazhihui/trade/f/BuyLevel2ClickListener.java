package com.android.dazhihui.trade.f;

/** Takes buy level 2 as the entrust price. */
class BuyLevel2ClickListener extends PriceFillListener {
    BuyLevel2ClickListener(MarEntrust entrust) {
        super(entrust, entrust.buy02PriceText);
    }
}
