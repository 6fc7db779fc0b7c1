/*
 * Binds each entry of StockInfoScreen's list into a single TextView row from the platform
 * simple_list_item_1 layout, showing the item's toString() at a size scaled by AppState.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppState;

class StockInfoAdapter extends com.android.dazhihui.util.BaseListAdapter {
    final StockInfoScreen screen;

    public StockInfoAdapter(final StockInfoScreen paramStockInfoScreen, ListView paramListView, Context paramContext, int paramInt) {
        super(paramListView, paramContext, paramInt);
        this.screen = paramStockInfoScreen;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        TextView localTextView = (TextView) paramView;
        // Inflates only when no recycled view is given; a recycled view is cast straight to
        // TextView, so it must come from this adapter.
        if (paramView == null)
            localTextView = (TextView) this.screen.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, paramViewGroup, false);
        localTextView.setText(getItem(paramInt).toString());
        // Size is textMeasureWidth divided by fontScale in setTextSize's default sp unit; for
        // example 30 and 2 give 15.
        localTextView.setTextSize(AppState.textMeasureWidth / AppState.fontScale);
        return localTextView;
    }
}
