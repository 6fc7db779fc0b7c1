/*
 * Lists stock search results as rows of name and code taken from parallel arrays. A matching flag
 * array decides whether each row shows an add icon or an already-added label. Rows are recycled
 * through a holder kept in each row's tag, and every bind attaches an add listener for that row's
 * position. refresh swaps in the arrays from a later search.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.dongfangzq.dzh.R;

class SearchResultAdapter extends BaseAdapter {
    final SearchStockScreen screen;
    /**
     * AddStockClickListener writes to this array, setting an entry to true once its stock is
     * added.
     */
    boolean[] added;
    private LayoutInflater inflater;
    private String[] names;
    private String[] codes;

    public SearchResultAdapter(SearchStockScreen searchStockScreen, String[] strArr, String[] strArr2, boolean[] zArr) {
        this.screen = searchStockScreen;
        this.names = strArr;
        this.codes = strArr2;
        this.added = zArr;
        this.inflater = LayoutInflater.from(searchStockScreen);
    }

    /**
     * Replaces all three arrays at once. They must stay the same length, because getCount uses
     * names while each row also reads codes and added.
     */
    public void refresh(String[] strArr, String[] strArr2, boolean[] zArr) {
        this.names = strArr;
        this.codes = strArr2;
        this.added = zArr;
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    public int getCount() {
        return this.names.length;
    }

    public Object getItem(int i) {
        return this.names[i];
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        StockItemHolder stockItemHolder;
        // A new row is inflated and its child views are looked up once; a recycled row gets them
        // back from its tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.listview_ele_4, null);
            StockItemHolder stockItemHolder2 = new StockItemHolder(this);
            stockItemHolder2.nameView = (TextView) view.findViewById(R.id.listele4_tx01);
            stockItemHolder2.codeView = (TextView) view.findViewById(R.id.listele4_tx02);
            stockItemHolder2.priceView = (TextView) view.findViewById(R.id.listele4_tx03);
            stockItemHolder2.iconView = (ImageView) view.findViewById(R.id.listele4_add);
            view.setTag(stockItemHolder2);
            stockItemHolder = stockItemHolder2;
        } else {
            stockItemHolder = (StockItemHolder) view.getTag();
        }
        stockItemHolder.nameView.setText(this.names[i]);
        stockItemHolder.codeView.setText(this.codes[i]);
        stockItemHolder.nameView.setTextSize(AppState.textMeasureWidth / AppState.fontScale);
        stockItemHolder.codeView.setTextSize(AppState.textMeasureWidth / AppState.fontScale);
        // An added row hides the icon and shows the already-added text in the price view; any
        // other row shows the icon and hides that text.
        if (this.added[i]) {
            stockItemHolder.iconView.setVisibility(8);
            stockItemHolder.priceView.setVisibility(0);
            stockItemHolder.priceView.setText(this.screen.getString(R.string.alreadyadd));
            stockItemHolder.priceView.setTextSize(AppState.chartMax / AppState.fontScale);
        } else {
            stockItemHolder.iconView.setVisibility(0);
            stockItemHolder.priceView.setVisibility(8);
        }
        // A fresh listener is set on each bind, so a recycled row's icon acts on its current
        // position.
        stockItemHolder.iconView.setOnClickListener(new AddStockClickListener(this, i));
        return view;
    }
}
