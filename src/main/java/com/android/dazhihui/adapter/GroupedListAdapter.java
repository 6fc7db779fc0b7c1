/*
 * Feeds an expandable list from a list of ItemList groups, and each group's Item children become
 * child rows showing their names. Group and child rows inflate their layouts once and are then
 * rebound through holders kept in the view tags. Every text uses AppState.brokerRetry as its size.
 * indexAt classifies a group/child position for the ViewPositionCallback by consulting the
 * GroupExpandChecker. onItemLayout fills a supplied view's parent_tv with a group name.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.model2.Item;
import com.android.dazhihui.model2.ItemList;
import com.android.dazhihui.widget.ViewPositionCallback;
import com.dongfangzq.dzh.R;

import java.util.List;

public class GroupedListAdapter extends BaseExpandableListAdapter implements
		ViewPositionCallback {
	private Context context;
	private List groups;
	private LayoutInflater inflater;
	private GroupExpandChecker expandChecker;

	public GroupedListAdapter(Context context, GroupExpandChecker groupexpandchecker, List list) {
		this.context = context;
		expandChecker = groupexpandchecker;
		inflater = LayoutInflater.from(this.context);
		groups = list;
	}

	@Override
	public int indexAt(int i, int j) {
		int k = 0;
		int i1 = getChildrenCount(i);
		if (i1 != 0) {
			if (j == i1 - 1 && i1 != 0) {
				k = 2;
			} else if (j != -1 || expandChecker.isGroupExpandable(i)) {
				k = 1;
			}
		}
		return k;
	}

	@Override
	public void onItemLayout(View view, int i, int j, int k) {
		android.widget.TextView textview = (android.widget.TextView) (TextView) view
				.findViewById(R.id.parent_tv);
		textview.setText(((ItemList) groups.get(i)).getName());
		textview.setTextSize(AppState.brokerRetry);
	}

	public Object getChild(int i, int j) {
		return ((ItemList) groups.get(i)).getItem(j);
	}

	public long getChildId(int i, int j) {
		return (long) j;
	}

	public View getChildView(int i, int j, boolean flag, View view,
			ViewGroup viewgroup) {
		GroupChildHolder holder;
		if (view == null) {
			holder = new GroupChildHolder(this);
			view = inflater.inflate(R.layout.ui_expandable_child, null);
			holder.textView = (TextView) (TextView) view
					.findViewById(R.id.child_tv);
			view.setTag(holder);
		} else {
			holder = (GroupChildHolder) view.getTag();
		}
		Item item = (Item) getChild(i, j);
		holder.textView.setText(item.getName());
		holder.textView.setTextSize(AppState.brokerRetry);
		return view;
	}

	public int getChildrenCount(int i) {
		int j = 0;
		// Any exception from the lookup, such as an out-of-range group index, yields 0 children
		// instead of propagating to the caller.
		try {
			j = ((ItemList) groups.get(i)).getCount();
		} catch (Exception exception) {
		}
		return j;

	}

	public Object getGroup(int i) {
		return groups.get(i);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int i) {
		return (long) i;
	}

	public View getGroupView(int i, boolean flag, View view,
			ViewGroup viewgroup) {
		GroupHolder holder;
		if (view == null) {
			holder = new GroupHolder(this);
			view = inflater.inflate(R.layout.ui_custom_parent, null);
			holder.imageView = (android.widget.ImageView) (ImageView) view
					.findViewById(R.id.parent_iv);
			holder.textView = (android.widget.TextView) (TextView) view
					.findViewById(R.id.parent_tv);
			view.setTag(holder);
		} else {
			holder = (GroupHolder) view.getTag();
		}
		if (flag) {
			holder.imageView.setImageResource(R.drawable.expand_true);
		} else {
			holder.imageView.setImageResource(R.drawable.expand_false);
		}
		// An empty group hides the indicator; otherwise the icon follows the expanded flag chosen
		// above.
		if (((ItemList) groups.get(i)).getCount() == 0) {
			holder.imageView.setVisibility(4); //不可见，可以占用空间
		} else {
			holder.imageView.setVisibility(0);
		}
		holder.textView.setText(((ItemList) groups.get(i)).getName());
		holder.textView.setTextSize(AppState.brokerRetry);
		return view;

	}

	/**
	 * Both group and child ids are their positions, so they stay tied to the order of the groups
	 * list.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int i, int j) {
		return true;
	}

}
