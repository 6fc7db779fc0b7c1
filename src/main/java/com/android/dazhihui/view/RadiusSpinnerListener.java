/*
 * A new radius choice is stored, and then the query button's click is run, so choosing a radius
 * takes effect just as pressing that button does.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

class RadiusSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SalesByNear near;

    RadiusSpinnerListener(SalesByNear salesByNear) {
        this.near = salesByNear;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.near.selectedType = i;
        this.near.queryButton.performClick();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
