/*
 * Binds per-row HashMaps, keyed by Integer column index, to rows of a horizontally scrollable
 * quote table. Columns 0 and 1 go into two fixed text views, item_lock_tv1 and item_lock_tv2.
 * Columns 2 through columnCount - 1 go into bold single-line TextViews created inside item_content
 * on first inflation and found again by their Integer tag when the row is recycled. Columns 2 and
 * 4 are coloured by the sign of their numeric value through getChangeColor, while 3 and 5 take the
 * accent colour. onSelected stores a horizontal offset that getView applies to each bound row.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.widget.OnTabSelectedListener;
import com.dongfangzq.dzh.R;

import java.util.HashMap;
import java.util.List;

public class QuoteTableAdapter extends BaseAdapter implements OnTabSelectedListener {
	private Context context;
	private int defaultWidth = 100;
	private WindowManager windowManager;
	private Display display;
	private DisplayMetrics metrics;
	private LayoutInflater inflater;
	private Resources resources;
	private int itemLayoutRes;
	private List items;
	private int scrollX = 0;
	private int columnCount;
	private boolean selected = false;
	private static int accentColor = Color.parseColor("#ff9c00");

	public QuoteTableAdapter(Context context, int i, int j, List list) {
		this.context = context;
		itemLayoutRes = i;
		columnCount = j;
		items = list;
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		windowManager = (WindowManager) ((WindowManager) context
				.getSystemService("window"));
		display = windowManager.getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Converts the 100dp cell width to pixels; at density 1.5 each cell is 150 px.
		defaultWidth = (int) ((float) defaultWidth * metrics.density);
	}

	private int getChangeColor(String s) {
		// Starts at white (-1). A positive value gives red (-65536) and a negative one gives green
		// (-16711936), while zero or text that does not parse, such as "abc", stays white.
		int i = -1;
		try {
			double d = Double.parseDouble(s);
			if (d > 0.0D) {
				i = -65536;
			} else if (d < 0.0D) {
				i = -16711936;
			}
		} catch (NumberFormatException numberformatexception) {
		}
		return i;
	}

	@Override
	public void onSelected(int i) {
		scrollX = i;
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

	public View getView(int i, View view, ViewGroup viewgroup) {
		// Recycling assumes the view was built by this adapter with the same columnCount, so every
		// tagged cell exists.
		if (view != null) {
			LinearLayout linearlayout = (LinearLayout) (LinearLayout) view
					.findViewById(R.id.item_content);
			for (int k = 2; k < columnCount; k++) {
				TextView textview1 = (TextView) (TextView) linearlayout
						.findViewWithTag(k);
				if (((HashMap) items.get(i)).get(Integer.valueOf(k)) != null) {
					String s = (String) ((HashMap) items.get(i)).get(k);
					textview1.setText(s);
					switch (k) {

					case 2:
						textview1.setTextColor(this.getChangeColor(s));
						break;
					case 3:
						textview1.setTextColor(accentColor);
						break;
					case 4:
						textview1.setTextColor(this.getChangeColor(s));
						break;
					case 5:
						textview1.setTextColor(accentColor);
						break;
					case 6:
						textview1.setTextColor(-1);
						break;

					}

				} else {
					textview1.setText("--");
					textview1.setTextColor(-1);
				}
			
			
			}
			
		} else {
			view = inflater.inflate(itemLayoutRes, viewgroup, false);
			LinearLayout linearlayout = (LinearLayout) (LinearLayout) view.findViewById(R.id.item_content);
			android.view.ViewGroup.LayoutParams layoutparams = linearlayout
					.getLayoutParams();
			// The width counts all columnCount columns plus 20 px; with 7 columns of 150 px that
			// is 1070 px.
			layoutparams.width = defaultWidth * columnCount + 20;
			linearlayout.setLayoutParams(layoutparams);
			for (int j = 2; j < columnCount; j++) {
				TextView textview = new TextView(context);
				textview.setWidth(defaultWidth);
				textview.setTag(Integer.valueOf(j));
				// Gravity 1 is Gravity.CENTER_HORIZONTAL.
				textview.setGravity(1);
				textview.setSingleLine(true);
				textview.setTypeface(Typeface.DEFAULT_BOLD);
				textview.setTextSize(18F);
				if (((HashMap) items.get(i)).get(Integer.valueOf(j)) != null) {
					String s = (String) ((HashMap) items.get(i)).get(j);
					textview.setText(s);
					switch (j) {
					
					case 2:
						textview.setTextColor(this.getChangeColor(s));
						break;
					case 3:
						textview.setTextColor(accentColor);
						break;
					case 4:
						textview.setTextColor(this.getChangeColor(s));
						break;
					case 5:
						textview.setTextColor(accentColor);
						break;
					case 6:
						textview.setTextColor(-1);
						break;

					}
				} else {
					textview.setText("--");
					textview.setTextColor(-1);
				}
				linearlayout.addView(textview);
			}
		}
		TextView textview2 = (TextView) view.findViewById(R.id.item_lock_tv1);
		TextView textview3 = (TextView) view.findViewById(R.id.item_lock_tv2);
		if (items.get(i) != null
				&& ((HashMap) items.get(i)).get(Integer.valueOf(0)) != null) {
			textview2.setText((CharSequence) ((HashMap) items.get(i))
					.get(Integer.valueOf(0)));
		} else {
			textview2.setText("--");
		}
		if (items.get(i) != null
				&& ((HashMap) items.get(i)).get(Integer.valueOf(1)) != null) {
			textview3.setText((CharSequence) ((HashMap) items.get(i))
					.get(Integer.valueOf(1)));
		} else {
			textview3.setText("--");
		}
		Object obj = view.findViewById(R.id.item_content);
		((View) obj).scrollTo(scrollX, 0);
		return view;
	}
}
