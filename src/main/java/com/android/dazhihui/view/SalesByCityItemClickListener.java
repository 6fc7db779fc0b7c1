/*
 * Opens the map location screen for a tapped branch, passing it the city and the address parsed
 * from the row's address text.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dongfangzq.dzh.R;

class SalesByCityItemClickListener implements AdapterView.OnItemClickListener {
    final SalesByCity city;

    SalesByCityItemClickListener(SalesByCity salesByCity) {
        this.city = salesByCity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Bundle bundle = new Bundle();
        // The text must hold a full-width colon before the city and 市 after it: for label：X市Y, the
        // city is X and the address is Y.
        String[] split = ((TextView) view.findViewById(R.id.saleAddress)).getText().toString().split("市");
        bundle.putString("city", split[0].split("：")[1]);
        bundle.putString("address", split[1]);
        this.city.startScreen(SaleLocation.class, bundle);
    }
}
