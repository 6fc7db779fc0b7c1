/*
 * Refilters the nearby branch list by a search radius chosen from the selected type. The list is
 * hidden and a progress dialog may be shown. Branches whose distance fits the radius are then
 * copied, in their original order, into a new list adapter, and the list is shown again.
 */
package com.android.dazhihui.view;

import android.app.ProgressDialog;
import android.view.View;

import com.android.dazhihui.adapter.SaleListAdapter;
import com.dongfangzq.dzh.R;

import java.util.Vector;

class RadiusFilterClickListener implements View.OnClickListener {
    final SalesByNear near;

    RadiusFilterClickListener(SalesByNear salesByNear) {
        this.near = salesByNear;
    }

    public void onClick(View view) {
        if (this.near.saleList != null) {
            this.near.saleList.setVisibility(4);
        }
        if (this.near.progressDialog != null && !this.near.progressDialog.isShowing()) {
            this.near.progressDialog = ProgressDialog.show(this.near, null, this.near.getString(R.string.plzwait), false);
        }
        // Types 0, 1 and 2 give 1000, 2000 and 5000; any other type keeps the previous radius.
        if (this.near.selectedType == 0) {
            this.near.radius = 1000;
        } else if (this.near.selectedType == 1) {
            this.near.radius = 2000;
        } else if (this.near.selectedType == 2) {
            this.near.radius = 5000;
        }
        Vector vector = new Vector();
        Vector vector2 = new Vector();
        Vector vector3 = new Vector();
        Vector vector4 = new Vector();
        Vector vector5 = new Vector();
        Vector vector6 = new Vector();
        Vector vector7 = new Vector();
        int i = 0;
        // The branch arrays are read in parallel up to points.size(), so each must hold at least
        // that many entries.
        while (i < this.near.points.size()) {
            // The distance is cut to an int before the comparison: 2000.7 becomes 2000 and is kept
            // for a radius of 2000.
            if (((int) this.near.distances[i]) <= this.near.radius) {
                vector.add(this.near.branchNames[i]);
                vector2.add(this.near.branchAddresses[i]);
                vector3.add(this.near.branchPhones[i]);
                vector4.add(this.near.branchCodes[i]);
                vector5.add(this.near.latitudes[i]);
                vector6.add(this.near.longitudes[i]);
                vector7.add(String.valueOf((int) this.near.distances[i]));
            }
            i++;
        }
        this.near.listAdapter = new SaleListAdapter(this.near, vector, vector2, vector3, vector4, vector5, vector6);
        this.near.saleList.setAdapter(this.near.listAdapter);
        this.near.saleList.setVisibility(0);
    }
}
