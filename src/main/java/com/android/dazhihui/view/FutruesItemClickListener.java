/*
 * Tapping a FutruesScreen row stores its position in fallbackId and then asks the screen to open
 * that item through openItem.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

class FutruesItemClickListener implements AdapterView.OnItemClickListener {
    final FutruesScreen screen;

    FutruesItemClickListener(final FutruesScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.screen.fallbackId = paramInt;
        this.screen.openItem(paramInt);
    }
}
