/*
 * Keeps the lead screen's dot indicator in step with the selection: each selected position becomes
 * the current dot, and clearing the selection leaves the dots as they were.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

class LeadItemSelectListener implements AdapterView.OnItemSelectedListener {
    final LeadScreen screen;

    LeadItemSelectListener(LeadScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.screen.dotIndicator.setCurrentDot(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
