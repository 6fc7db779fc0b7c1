/*
 * BaseAdapter that shows one name and code pair per row for SearchStockWarnScreen. It keeps
 * references to two lists that the caller supplies. SearchResultHandler2 creates it on the first
 * result and calls update for later results. Rows are inflated once and reused through
 * SearchWarnItemHolder.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.dongfangzq.dzh.R;

import java.util.List;

class SearchWarnAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final SearchStockWarnScreen screen;
    private List names;
    private List codes;

    public SearchWarnAdapter(SearchStockWarnScreen screen, List names, List codes) {
        super();
        this.screen = screen;
        inflater = LayoutInflater.from(screen);
        this.names = names;
        this.codes = codes;
    }

    /**
     * Swaps in the new lists by reference, then sends both a change notice and an invalidation
     * notice, so the list view rebinds every row.
     */
    public void update(List names, List codes) {
        this.names = names;
        this.codes = codes;
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // The row count comes from codes alone, so names must hold at least as many entries, or
        // getView fails on the last rows.
        return codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SearchWarnItemHolder holder;

        // A null view means there is no row to recycle. The layout is inflated once, and its two
        // text views are cached in a holder that is stored as the view's tag.
        if (view == null) {
            view = inflater.inflate(R.layout.searchstock_warn_listitem, null);
            holder = new SearchWarnItemHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.search_warn_listitem_tv1);
            holder.codeView = (TextView) view.findViewById(R.id.search_warn_listitem_tv2);
            view.setTag(holder);
        } else {
            holder = (SearchWarnItemHolder) view.getTag();
        }

        holder.nameView.setText((CharSequence) names.get(position));
        holder.codeView.setText((CharSequence) codes.get(position));
        // Both cells get the same size, textMeasureWidth divided by fontScale, and it is reapplied
        // on every bind because a recycled row may hold an older size.
        holder.nameView.setTextSize(AppState.textMeasureWidth / AppState.fontScale);
        holder.codeView.setTextSize(AppState.textMeasureWidth / AppState.fontScale);
        return view;
    }
}
