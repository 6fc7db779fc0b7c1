/*
 * The two sides a trade can take: buying or selling.
 */
package com.android.dazhihui.chart;

public enum TradeSide {
    BUYING,SELLING,
}
