/*
 * Builds a sortable header for a horizontally scrolling list. setTitles creates a fixed first
 * column plus a strip of the remaining column titles, sized from a width array, and onMeasure
 * reports to the attached VHDragListView how far that strip exceeds its container. The PanelHost
 * methods enable the left and right arrow images, and onClick keeps one selected column whose
 * background marks its sort direction. setTitles must run before setExpanded or setScrollable
 * because it is what looks up the arrows.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dongfangzq.dzh.R;

import java.util.HashMap;

//排序标题
public class DragTitleEx extends RelativeLayout implements View.OnClickListener, PanelHost {
	/**
	 * Keyed by column index; index 0 is the locked first column.
	 */
	private HashMap titleMap;
	/**
	 * In dp until the attribute constructor multiplies it by screen density, e.g. 65 at density
	 * 1.5 becomes 97.
	 */
	private int defaultColumnWidth = 65;

	private int totalWidth = 0;
	private View sortedView;
	private boolean ascending = true;
	private VHDragListView dragListView;

	private LayoutInflater inflater;
	
	private DisplayMetrics metrics;
	private WindowManager windowManager;
	private Display display;

	private ImageView leftArrow;
	private ImageView rightArrow;
	private View containerView;
	private View contentView;

	public DragTitleEx(Context context, String[] columns) {
		super(context);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.ui_listview_title, this);
	}

	public void setDragListView(VHDragListView listView) {
		dragListView = listView;
	}

	private void onSortColumnChanged(int position) {
	}

	public DragTitleEx(Context context, AttributeSet sttrs) {
		super(context, sttrs);
		inflater = LayoutInflater.from(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		defaultColumnWidth = (int) (defaultColumnWidth * metrics.density);
		inflater.inflate(R.layout.ui_listview_title, this);
	}

	public void setTitles(HashMap titles, int[] titleArray) {
		titleMap = titles;
		leftArrow = (ImageView) findViewById(R.id.arrow_left);
		leftArrow.setEnabled(false);
		rightArrow = (ImageView) findViewById(R.id.arrow_right);
		contentView = findViewById(R.id.title_content);
		containerView = findViewById(R.id.title_container);
		this.setBackgroundResource(R.drawable.mainmenu_bg);// 头部背景

		TextView lockView = (TextView) findViewById(R.id.title_lock);
		LinearLayout parentView = (LinearLayout) findViewById(R.id.title_content);
		ViewGroup.LayoutParams params = parentView.getLayoutParams();
		totalWidth = 0;
		// Column 0 is left out: widths {80, 60, 60} give a strip of 120 and a locked column of 80.
		for (int i = 1; i < titleArray.length; i++) {
			totalWidth += titleArray[i];
		}
		params.width = totalWidth;
		parentView.setLayoutParams(params);
		// get(0) boxes to Integer, so the map must use Integer keys.
		lockView.setText((CharSequence) titleMap.get(0));
		ViewGroup.LayoutParams lockParams = (ViewGroup.LayoutParams) lockView.getLayoutParams();
		lockParams.width = titleArray[0];
		lockView.setLayoutParams(lockParams);
		// The loop runs to the map's size, so titleArray needs at least as many entries as there
		// are titles.
		for (int i = 1; i < titles.size(); i++) {
			TextView textView = new TextView(getContext());
			textView.setWidth(titleArray[i]);
			textView.setText((CharSequence) titleMap.get(i));
			// The tag carries the column index that onClick reads back.
			textView.setTag(i);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			textView.setSingleLine(true);
			parentView.addView(textView);
		}
	}

	@Override
	public void setExpanded(boolean hasLeft) {
		leftArrow.setEnabled(hasLeft);
	}

	@Override
	public void setScrollable(boolean hasRight) {
		rightArrow.setEnabled(hasRight);
	}

	@Override
	public void onClick(View v) {
		// Clicking the selected column again flips the direction. A new column starts ascending
		// with the sort_desc background, and the previous one goes back to sort_default.
		if (sortedView == v) {
			if (ascending) {
				ascending = false;
				v.setBackgroundResource(R.drawable.sort_asc);
			} else {
				ascending = true;
				v.setBackgroundResource(R.drawable.sort_desc);
			}
		} else {
			ascending = true;
			v.setBackgroundResource(R.drawable.sort_desc);
			if (sortedView != null) {
				sortedView.setBackgroundResource(R.drawable.sort_default);
			}
			sortedView = v;
		}
		onSortColumnChanged(((Integer) v.getTag()).intValue());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 把标题内容超出容器的宽度告知列表
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (dragListView != null && contentView != null && containerView != null) {
			// How far the strip overflows its container, clamped at 0; e.g. 400 against 320 gives
			// a range of 80.
			int diff = contentView.getMeasuredWidth()
					- containerView.getMeasuredWidth();
			if (diff <= 0) {
				diff = 0;
			}
			dragListView.setScrollRange(diff);
		}
	}
}
