package com.android.dazhihui.adapter;

import android.widget.TextView;

/**
 * ExpandableChildAdapter中children_item组成
 */
class ChildViewHolder {
	/**
	 * 二级菜单label
	 */
	TextView textView;
}
