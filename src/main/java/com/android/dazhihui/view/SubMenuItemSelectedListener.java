/*
 * Tracks the highlighted sub-menu row in screen.selectedPosition, resetting it to -1 when nothing
 * is selected, and keeps the selected row's title white. The recolor reads the row's
 * SubMenuViewHolder tag, so rows must be built by SubMenuAdapter.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

class SubMenuItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final SubMenuScreen screen;

    SubMenuItemSelectedListener(final SubMenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        ((SubMenuViewHolder) paramView.getTag()).titleView.setTextColor(-1);
        this.screen.selectedPosition = paramInt;
    }

    @Override
    public void onNothingSelected(AdapterView<?> paramAdapterView) {
        this.screen.selectedPosition = -1;
    }
}
