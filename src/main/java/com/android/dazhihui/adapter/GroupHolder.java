/*
 * Caches a group row's indicator icon and title text, which are stored as the row's tag for reuse.
 */
package com.android.dazhihui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupHolder {
	final GroupedListAdapter adapter;
	ImageView imageView;
	TextView textView;

	GroupHolder(GroupedListAdapter groupedlistadapter) {
		adapter = groupedlistadapter;
	}
}
