/*
 * Shows a table of strings in a ListView, with each row drawn as one text line of its cells joined
 * by two spaces. The rows array is kept by reference, not copied, so changes to it show once the
 * list redraws.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;

/**
 * The login notice rows, one line each with the row's values side by side.
 */
public class TradeLoginAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final String[][] rows;

	public TradeLoginAdapter(Context context, WindowsManager owner, String[][] rows) {
		inflater = LayoutInflater.from(context);
		this.rows = rows;
	}

	@Override
	public int getCount() {
		// A null table counts as empty, so the list shows nothing instead of failing.
		return rows == null ? 0 : rows.length;
	}

	@Override
	public Object getItem(int position) {
		return rows[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; otherwise it inflates the platform's one-line
		// layout, whose root is a TextView.
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		StringBuilder line = new StringBuilder();
		for (String value : rows[position]) {
			// No separator goes before the first cell, so {"A","B"} becomes "A  B".
			line.append(line.length() == 0 ? "" : "  ").append(value);
		}
		view.setText(line);
		return view;
	}
}
