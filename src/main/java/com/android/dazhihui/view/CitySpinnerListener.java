/*
 * Each spinner selection stores its index as the chosen broker city and requests that city's list
 * with the index plus one, so the first item, index 0, requests 1.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;

class CitySpinnerListener implements AdapterView.OnItemSelectedListener {
    final SalesByCity city;

    CitySpinnerListener(SalesByCity salesByCity) {
        this.city = salesByCity;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        AppState.brokerSelected = i;
        this.city.requestSalesByCity(i + 1);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
