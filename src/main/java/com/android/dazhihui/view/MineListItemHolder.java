/*
 * Caches the views of one StockAddAdapter row, so that a recycled row is filled through its tag
 * instead of a fresh findViewById lookup for each view.
 */
package com.android.dazhihui.view;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MineListItemHolder {
    final StockAddAdapter adapter;
    TextView codeView;
    TextView nameView;
    LinearLayout moveLayout;
    Button deleteButton;
    LinearLayout leftLayout;
    LinearLayout centerLayout;

    public MineListItemHolder(StockAddAdapter adapter) {
        this.adapter = adapter;
    }
}
