/*
 * Keeps the screen's selectedPosition in step with the list's current selection; when the
 * selection is lost the last stored value stays in place.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

class HotKeyItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final HotKeySettingScreen screen;

    HotKeyItemSelectedListener(final HotKeySettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.screen.selectedPosition = paramInt;
    }

    @Override
    public void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
