/*
 * Callback receiving the side of a trade and a quantity as text.
 */
package com.android.dazhihui.chart;

public interface TradeListener {
    void onTrade(TradeSide tradeSide,String qty);
}
