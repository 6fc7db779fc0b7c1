/*
 * Records the tapped row's position as the screen's selectedPosition; ticks and row order are left
 * unchanged.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

class HotKeyItemClickListener implements AdapterView.OnItemClickListener {
    final HotKeySettingScreen screen;

    HotKeyItemClickListener(final HotKeySettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.screen.selectedPosition = paramInt;
    }
}
