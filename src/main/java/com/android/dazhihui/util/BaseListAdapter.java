package com.android.dazhihui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the items received so far of the count the server has in all. While items
 * are missing, the view of the given loading layout is shown below the list once it is scrolled to
 * its end. Subclasses draw the rows.
 */
public abstract class BaseListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private final ListView listView;
	private final View loadingView;
	private List items = new ArrayList();
	private int count;

	public BaseListAdapter(ListView listView, Context context, int loadingLayout) {
		this.listView = listView;
		this.loadingView = LayoutInflater.from(context).inflate(loadingLayout, null);
	}

	/** null empties the list. */
	public void setItems(List items) {
		this.items = items == null ? new ArrayList() : items;
		if (this.items.size() >= count) {
			listView.removeFooterView(loadingView);
		}
		notifyDataSetChanged();
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		if (totalCount > 0 && firstVisible + visibleCount >= totalCount && items.size() < count
				&& listView.getFooterViewsCount() == 0) {
			listView.addFooterView(loadingView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
