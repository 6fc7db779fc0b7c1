/*
 * Keeps the three cell views of one StockDetailTableAdapter row, together with the adapter that
 * owns it.
 */
package com.android.dazhihui.view;

import android.widget.TextView;

class StockDetailTableHolder {
    final StockDetailTableAdapter adapter;
    TextView firstView;
    TextView secondView;
    TextView thirdView;

    StockDetailTableHolder(StockDetailTableAdapter adapter) {
        this.adapter = adapter;
    }
}
