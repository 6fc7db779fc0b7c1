/*
 * Adapts a fixed array of strings to a list. Each row shows one element in white text, sized from
 * AppState.brokerRetry. Each inflated row is reused through a ChildViewHolder kept as the view's
 * tag.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.dongfangzq.dzh.R;

/**
 * 二级字符串列表的适配器
 */
public class ExpandableChildAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * 二级标题字符串数组
	 */
	private String[] items;

	/**
	 * 构造适配器实例
	 * @param context 上下文
	 * @param items 二级标题字符串数组
	 */
	public ExpandableChildAdapter(Context context, String[] items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// The count follows the array given to the constructor, and positions index straight into
		// it.
		return items.length;
	}

	@Override
	public Object getItem(int index) {
		return items[index];
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup paret) {
		ChildViewHolder holder;
		// A recycled row already carries its holder in its tag, so only a new row is inflated and
		// looked up. Size, colour and text are set on every call because a reused row may still
		// show another element.
		if (view == null) {
			view = inflater.inflate(R.layout.ui_expandable_child, null);
			holder = new ChildViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.child_tv);
			view.setTag(holder);
		} else {
			holder = (ChildViewHolder) view.getTag();
		}
		holder.textView.setTextSize(AppState.brokerRetry);
		holder.textView.setTextColor(Color.WHITE);
		holder.textView.setText(items[index]);
		return view;
	}

}
