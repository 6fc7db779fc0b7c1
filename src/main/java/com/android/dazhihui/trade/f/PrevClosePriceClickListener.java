package com.android.dazhihui.trade.f;

/** Takes the previous close as the entrust price. */
class PrevClosePriceClickListener extends PriceFillListener {
    PrevClosePriceClickListener(MarEntrust entrust) {
        super(entrust, entrust.priceBeforeText);
    }
}
