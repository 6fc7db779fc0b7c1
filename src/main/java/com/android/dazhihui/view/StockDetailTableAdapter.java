/*
 * BaseAdapter for a table of three-column rows on StockDetailScreen. It is fed two parallel
 * arrays: texts[row][col] for cell text and colors[row][col] for text colour. Rows are inflated
 * once and reused through StockDetailTableHolder, and each cell takes the screen's shared
 * rowParams plus a size derived from AppState.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.dongfangzq.dzh.R;

class StockDetailTableAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final StockDetailScreen screen;
    private int[][] colors;
    private String[][] texts;

    public StockDetailTableAdapter(StockDetailScreen screen) {
        super();
        this.screen = screen;
        inflater = LayoutInflater.from(screen);
    }

    /**
     * Keeps both arrays by reference and sends no change notice. The list picks up new rows only
     * when it next rebinds.
     */
    public void setData(int[][] colors, String[][] texts) {
        this.colors = colors;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        // texts must be set before the list asks for its count, and colors needs at least as many
        // rows. Each row must hold at least three entries.
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockDetailTableHolder holder;

        // A null convertView means there is no row to recycle. The layout is inflated once, and
        // the three text views are cached in the holder stored as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_ele_3, null);
            holder = new StockDetailTableHolder(this);
            holder.firstView = (TextView) convertView.findViewById(R.id.listele3_tx01);
            holder.secondView = (TextView) convertView.findViewById(R.id.listele3_tx02);
            holder.thirdView = (TextView) convertView.findViewById(R.id.listele3_tx03);
            convertView.setTag(holder);
        } else {
            holder = (StockDetailTableHolder) convertView.getTag();
        }

        holder.firstView.setText(texts[position][0]);
        // All three cells receive the same rowParams object from the screen, so changing it
        // affects every cell that uses it.
        holder.firstView.setLayoutParams(screen.rowParams);
        holder.firstView.setTextColor(colors[position][0]);
        // The size chartMax / fontScale is reapplied on every bind, so a recycled row never keeps
        // an old size.
        holder.firstView.setTextSize(AppState.chartMax / AppState.fontScale);

        holder.secondView.setText(texts[position][1]);
        holder.secondView.setLayoutParams(screen.rowParams);
        holder.secondView.setTextColor(colors[position][1]);
        holder.secondView.setTextSize(AppState.chartMax / AppState.fontScale);

        holder.thirdView.setText(texts[position][2]);
        holder.thirdView.setLayoutParams(screen.rowParams);
        holder.thirdView.setTextColor(colors[position][2]);
        holder.thirdView.setTextSize(AppState.chartMax / AppState.fontScale);

        return convertView;
    }
}
