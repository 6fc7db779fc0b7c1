/*
 * Caches a child row's text view, which is stored on the row as its tag.
 */
package com.android.dazhihui.adapter;

import android.widget.TextView;

class GroupChildHolder {
	final GroupedListAdapter adapter;
	TextView textView;

	GroupChildHolder(GroupedListAdapter groupedlistadapter) {
		adapter = groupedlistadapter;
	}
}
