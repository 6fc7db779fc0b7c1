/*
 * Caches a sales list row's name, address and mobile text views and its dial button for reuse by
 * SaleListAdapter.
 */
package com.android.dazhihui.adapter;

import android.widget.Button;
import android.widget.TextView;

class SaleItemHolder {
	final SaleListAdapter adapter;
	TextView nameView;
	TextView addressView;
	TextView mobileView;
	Button dialButton;

	SaleItemHolder(SaleListAdapter salelistadapter) {
		adapter = salelistadapter;
	}
}
