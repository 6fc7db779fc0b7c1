/*
 * Opens the map location screen for a tapped nearby branch, passing it the city and the address
 * parsed from the row's address text.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dongfangzq.dzh.R;

class SalesByNearItemClickListener implements AdapterView.OnItemClickListener {
    final SalesByNear near;

    SalesByNearItemClickListener(SalesByNear salesByNear) {
        this.near = salesByNear;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Bundle bundle = new Bundle();
        // The text must hold a full-width colon before the city and 市 after it: for label：X市Y, the
        // city is X and the address is Y.
        String[] split = ((TextView) view.findViewById(R.id.saleAddress)).getText().toString().split("市");
        bundle.putString("city", split[0].split("：")[1]);
        bundle.putString("address", split[1]);
        this.near.startScreen(SaleLocation.class, bundle);
    }
}
