/*
 * Backs the MinuteScreen list with rows of strings (code, name, price and an optional fourth
 * column), each with its own text colour. setRows filters the input and stores rows and colours as
 * parallel lists. getView binds them into recycled listview_ele_3 items through a
 * MinuteListHolder. Rows with four or more entries get fixed wider layouts, a visible fourth view
 * and the pointStart text size. Shorter rows restore the name layout and fourth-view visibility
 * that were saved when the item was first inflated.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;

class MinuteListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Row colours, kept index-aligned with rows; both lists are cleared and filled together in
	 * setRows.
	 */
	private ArrayList colors = new ArrayList();
	private ArrayList rows = new ArrayList();
	final MinuteScreen screen;
	public MinuteListAdapter(MinuteScreen screen){
		super();
		this.screen = screen;
		inflater = LayoutInflater.from(screen);
	}
	
	// Solo se guardan las filas cuya segunda columna no esta vacia
	public void setRows(String[][] rows, int[] colors) {
		// Both lists are cleared together so their lengths always match. The colors array must be
		// at least as long as rows, and each row needs at least two entries for the test below.
		this.colors.clear();
		this.rows.clear();
		for (int i = 0; i < rows.length; i++) {
			if (rows[i][1].length() == 0)
				continue;
			// A skipped row drops its colour too, e.g. if rows 0 and 2 are kept they become
			// positions 0 and 1 with colors[0] and colors[2].
			this.colors.add(Integer.valueOf(colors[i]));
			this.rows.add(rows[i]);
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MinuteListHolder holder = null;
		if (rows == null) {
			return null;
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_ele_3, null);
				holder = new MinuteListHolder(this);
				holder.codeView = (TextView)convertView.findViewById(R.id.listele3_tx01);
				holder.nameView = (TextView)convertView.findViewById(R.id.listele3_tx02);
				holder.priceView = (TextView)convertView.findViewById(R.id.listele3_tx03);
				holder.changeView = (TextView)convertView.findViewById(R.id.listele3_tx04);
				// The XML layout params and visibility are stored in the view tags on first
				// inflate, so the else branch below can restore them when a recycled item shows a
				// short row.
				holder.nameView.setTag(holder.nameView.getLayoutParams());
				holder.changeView.setTag(Integer.valueOf(holder.changeView.getVisibility()));
				convertView.setTag(holder);
			} else {
				holder = (MinuteListHolder)convertView.getTag();
			}
			convertView.setVisibility(0);
			holder.codeView.setTextSize(AppState.textMeasureWidth / AppState.fontScale);
			holder.codeView.setTextColor(((Integer)colors.get(position)).intValue());
			holder.nameView.setTextSize(AppState.textMeasureWidth / AppState.fontScale);
			holder.nameView.setTextColor(((Integer)colors.get(position)).intValue());
			holder.priceView.setTextSize(AppState.textMeasureWidth / AppState.fontScale);
			holder.priceView.setTextColor(((Integer)colors.get(position)).intValue());
			// Default code cell width is a third of menuPadding, e.g. 90 gives 30, and the height
			// is twice textMeasureWidth.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppState.menuPadding / 3, AppState.textMeasureWidth * 2);
			String[] strings = (String[])rows.get(position);
			// For four-column rows, the name and fourth views become 5x textMeasureWidth wide and
			// the code view 3x. For example, textMeasureWidth 20 gives 100 and 60 pixels, each 40
			// high. All text sizes then switch to pointStart/fontScale.
			if (((String[])rows.get(position)).length >= 4) {
				LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(AppState.textMeasureWidth * 5, AppState.textMeasureWidth * 2);
				lp = new LinearLayout.LayoutParams(AppState.textMeasureWidth * 3, AppState.textMeasureWidth * 2);
				holder.nameView.setLayoutParams(mp);
				holder.changeView.setVisibility(0);
				holder.changeView.setTextSize(AppState.pointStart / AppState.fontScale);
				holder.changeView.setTextColor(((Integer)colors.get(position)).intValue());
				holder.changeView.setText(strings[3]);
				holder.changeView.setLayoutParams(mp);
				holder.codeView.setTextSize(AppState.pointStart / AppState.fontScale);
				holder.nameView.setTextSize(AppState.pointStart / AppState.fontScale);
				holder.priceView.setTextSize(AppState.pointStart / AppState.fontScale);
			} else {
				holder.nameView.setLayoutParams((ViewGroup.LayoutParams)holder.nameView.getTag());
				holder.changeView.setVisibility(((Integer)holder.changeView.getTag()).intValue());
			}
			// Applied after the branch so each case uses its own code width. Every row must have
			// at least three entries for the reads below.
			holder.codeView.setLayoutParams(lp);
			holder.codeView.setText(strings[0]);
			holder.nameView.setText(strings[1]);
			holder.priceView.setText(strings[2]);
		}
		return convertView;
	}
}
