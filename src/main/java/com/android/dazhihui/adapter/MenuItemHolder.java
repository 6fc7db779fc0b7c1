/*
 * Caches one grid cell's icon, title, badge text and badge container so MenuGridAdapter can rebind
 * a recycled cell without lookups.
 */
package com.android.dazhihui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MenuItemHolder {
	final MenuGridAdapter adapter;
	ImageView iconView;
	LinearLayout layout;
	TextView titleView;
	TextView badgeView;

	MenuItemHolder(MenuGridAdapter menugridadapter) {
		adapter = menugridadapter;
	}
}
