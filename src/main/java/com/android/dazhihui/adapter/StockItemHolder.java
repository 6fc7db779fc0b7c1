/*
 * Caches a stock row's five text views so StockListAdapter can rebind a recycled row without
 * lookups.
 */
package com.android.dazhihui.adapter;

import android.widget.TextView;

class StockItemHolder {
	final StockListAdapter adapter;
    TextView nameView;
    TextView codeView;
    TextView info1View;
    TextView info2View;
    TextView info3View;

    StockItemHolder(StockListAdapter stocklistadapter)
    {
    	adapter = stocklistadapter;
    }
}
