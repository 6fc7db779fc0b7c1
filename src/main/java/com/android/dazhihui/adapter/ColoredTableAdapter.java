/*
 * Binds a list of per-row HashMaps, keyed by Integer column index, to rows of a horizontally
 * scrollable table. Column 0 sits in a fixed item_lock text view, while columns 1 onward are
 * TextViews added inside the item_content layout. Callers must pass column widths through
 * setColumnWidths before the list asks for views, since getView reads columnWidths and totalWidth.
 * onSelected records a horizontal offset that each bound row applies to item_content through
 * scrollTo, so all rows share one scroll position.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.widget.OnTabSelectedListener;
import com.dongfangzq.dzh.R;

import java.util.HashMap;
import java.util.List;

public class ColoredTableAdapter extends BaseAdapter implements OnTabSelectedListener {
	private Context context;
	private int defaultWidth = 100;
	private LayoutInflater inflater;
	private int itemLayoutRes;
	private List items;
	private int columnCount;
	private int scrollX = 0;
	private int[] columnWidths;
	/**
	 * Parsed once at class load and used as the text colour of column 1; columns 2 and 3 use
	 * blueColor instead.
	 */
	private static final int orangeColor = Color.parseColor("#FF9000");
	private static final int blueColor = Color.parseColor("#17C6FF");
	private Paint textPaint;
	private int totalWidth;

	public ColoredTableAdapter(Context context, int i, int j, List list) {
		this.context = context;
		itemLayoutRes = i;
		columnCount = j;
		items = list;
		inflater = LayoutInflater.from(context);
		textPaint = new Paint();
		textPaint.setTextSize(14F);
	}

	@Override
	public void onSelected(int i) {
		// Only stores the offset; a row picks it up the next time getView binds it.
		scrollX = i;
	}

	public void setColumnWidths(int[] ai) {
		columnWidths = ai;
		// Column 0 is left out because it lives in the fixed lock view: for widths {120, 80, 90,
		// 90}, totalWidth is 260 and the lock column gets 120. The array needs at least
		// columnCount entries, since getView indexes it up to columnCount - 1.
		totalWidth = 0;
		for (int j = 1; j < ai.length; j++)
			totalWidth = totalWidth + ai[j];

	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int i) {
		return (long) i;
	}

	public View getView(int index, View viewitem, ViewGroup viewgroup) { //行号：代表第几行
		// A fresh row builds one TextView per scrollable column and tags it with its Integer
		// index, so the recycled branch can find it again with findViewWithTag.
		if(viewitem == null) {
			viewitem = inflater.inflate(itemLayoutRes, viewgroup, false);
			LinearLayout linearlayout = (LinearLayout)(LinearLayout)viewitem.findViewById(R.id.item_content);
			ViewGroup.LayoutParams layoutparams = ((View) linearlayout).getLayoutParams();
			layoutparams.width = totalWidth;
			((View) linearlayout).setLayoutParams(layoutparams);
			layoutparams = ((View) ((TextView) viewitem.findViewById(R.id.item_lock)))
			.getLayoutParams();
			layoutparams.width = columnWidths[0];
			((View) ((TextView) viewitem.findViewById(R.id.item_lock)))
			.setLayoutParams(layoutparams);
			for (int j = 1; j < columnCount; j++) {
				TextView textview = new TextView(context);
				textview.setWidth(columnWidths[j]);
				textview.setTag(Integer.valueOf(j));
				// 17 is Gravity.CENTER; each cell is a single line of 14sp text.
				textview.setGravity(17);
				textview.setSingleLine(true);
				textview.setTextSize(14F);
				if (((HashMap) items.get(index)).get(Integer.valueOf(j)) != null) {
					textview.setText((String) ((HashMap) items.get(index))
							.get(Integer.valueOf(j)));
					switch (j) {
					case 1: {
						textview.setTextColor(orangeColor);
						break;
					}
					case 2: {
						textview.setTextColor(blueColor);
						break;
					}
					case 3: {
						textview.setTextColor(blueColor);
						break;
					}
			
					}
					
				} else {
					// A missing value shows "--" in white, since -1 is Color.WHITE.
					textview.setText("--");
					textview.setTextColor(-1);
				}
				((LinearLayout) linearlayout).addView(((View) (textview)));
			}
		
		} else {
			// A recycled row is taken to hold the same tagged column TextViews, so only widths,
			// texts and colours are refreshed here.
			LinearLayout linearlayout = (LinearLayout)(LinearLayout)viewitem.findViewById(R.id.item_content);
			ViewGroup.LayoutParams layoutparams = ((View) linearlayout).getLayoutParams();
			layoutparams.width = totalWidth;
			((View) linearlayout).setLayoutParams(layoutparams);
			((TextView) viewitem.findViewById(R.id.item_lock)).getLayoutParams().width = columnWidths[0];
			for (int j = 1; j < columnCount; j++) {
				TextView textview1 = (TextView) (TextView) linearlayout.findViewWithTag(j);
				textview1.setWidth(columnWidths[j]);
				if (((HashMap) items.get(index)).get(Integer.valueOf(j)) != null) {
					textview1.setText((String) ((HashMap) items.get(index))
							.get(Integer.valueOf(j)));
					switch (j) {
					case 1: {
						textview1.setTextColor(orangeColor);
						break;
					}
					case 2: {
						textview1.setTextColor(blueColor);
						break;
					}
					case 3: {
						textview1.setTextColor(blueColor);
						break;
					}
			
					}
				} else {
					textview1.setText("--");
					textview1.setTextColor(-1);
				}
			}
	
		}
		TextView textview2 = (TextView) viewitem.findViewById(R.id.item_lock);
		if (items.get(index) != null
				&& ((HashMap) items.get(index)).get(Integer.valueOf(0)) != null) {
			textview2.setText((CharSequence) ((HashMap) items.get(index))
					.get(Integer.valueOf(0)));
		} else {
			textview2.setText("--");
		}
		Object obj = viewitem.findViewById(R.id.item_content);
		((View) obj).scrollTo(scrollX, 0);
		return viewitem;

	}

}
