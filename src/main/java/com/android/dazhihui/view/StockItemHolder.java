/*
 * Keeps the name, code, price and icon views of one SearchResultAdapter row, with that adapter
 * held in owner.
 */
package com.android.dazhihui.view;

import android.widget.ImageView;
import android.widget.TextView;

class StockItemHolder {
    final SearchResultAdapter owner;
    TextView nameView;
    TextView codeView;
    TextView priceView;
    ImageView iconView;

    StockItemHolder(SearchResultAdapter adapter) {
        owner = adapter;
    }
}
