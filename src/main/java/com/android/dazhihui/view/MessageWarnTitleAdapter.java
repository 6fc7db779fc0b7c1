/*
 * Lists the titles of the NewsEntry items in screen.currentList, one per row, using the platform's
 * single-line list layout. Count and items come straight from currentList, so the list must exist
 * when the view binds.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.model.NewsEntry;

class MessageWarnTitleAdapter extends BaseAdapter {
	
	final MessageWarnScreen screen;
	
	MessageWarnTitleAdapter(MessageWarnScreen screen){
		this.screen = screen;
	}

	@Override
	public int getCount() {
		return screen.currentList.size();
	}

	@Override
	public Object getItem(int position) {
		return screen.currentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		if (view == null) {
			// The root of this platform layout is a TextView, which allows the cast below;
			// recycled views are reused as they are.
			view = screen.getLayoutInflater().inflate(
					android.R.layout.simple_list_item_1, arg2,
					false);
		}

		TextView textView = ((TextView) view);
		textView.setText(((NewsEntry) screen.currentList.get(pos)).getTitle());
		// Text size is AppState.textMeasureWidth divided by AppState.fontScale.
		textView.setTextSize(AppState.textMeasureWidth / AppState.fontScale);

		return view;
	}

}
