/*
 * Caches the four text views of one list item, so a recycled item is rebound without repeated
 * findViewById lookups.
 */
package com.android.dazhihui.view;

import android.widget.TextView;

class MinuteListHolder {
	TextView codeView;
	TextView nameView;
	TextView priceView;
	TextView changeView;
	final MinuteListAdapter adapter;
	
	MinuteListHolder(MinuteListAdapter adapter){
		this.adapter = adapter;
	}
}
