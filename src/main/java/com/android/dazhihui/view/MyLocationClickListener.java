/*
 * The button opens the MyLocation screen through the nearby-branch screen's startScreen.
 */
package com.android.dazhihui.view;

import android.view.View;

class MyLocationClickListener implements View.OnClickListener {
    final SalesByNear near;

    MyLocationClickListener(SalesByNear salesByNear) {
        this.near = salesByNear;
    }

    public void onClick(View view) {
        this.near.startScreen(MyLocation.class);
    }
}
