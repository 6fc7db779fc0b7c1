/*
 * Fills the menu bar's drop-down list from a list of MenuItem2 entries, showing each trimmed name
 * in a row inflated from ui_gw_menu. Rows are recycled. A new row stores a MenuItemHolder in its
 * tag, and a reused row reads that holder back, so each call only sets the text and its size.
 * setItems swaps in a whole new list and tells attached list views to refresh.
 */
package com.android.dazhihui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.dongfangzq.dzh.R;

import java.util.List;

class MenuItemAdapter extends BaseAdapter {
    List items;
    LayoutInflater inflater;
    final MenuBar menuBar;

    public MenuItemAdapter(MenuBar menuBar2, List list) {
        this.menuBar = menuBar2;
        this.items = list;
        this.inflater = LayoutInflater.from(menuBar2.windowsManager);
    }

    public void setItems(List list) {
        this.items = list;
        notifyDataSetChanged();
        // notifyDataSetInvalidated after notifyDataSetChanged tells observers that the old data is
        // no longer valid, not merely changed.
        notifyDataSetInvalidated();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        MenuItemHolder menuItemHolder;
        if (view == null) {
            view2 = this.inflater.inflate(R.layout.ui_gw_menu, null);
            menuItemHolder = new MenuItemHolder(this.menuBar);
            menuItemHolder.titleText = (TextView) view2.findViewById(R.id.tv_ui_gw);
            view2.setTag(menuItemHolder);
        } else {
            view2 = view;
            menuItemHolder = (MenuItemHolder) view2.getTag();
        }
        String trim = ((MenuItem2) this.items.get(i)).getName().trim();
        // this one entry uses a smaller text size
        if (trim.equals(this.menuBar.context.getString(R.string.svzjl))) {
            TextView textView = menuItemHolder.titleText;
            textView.setTextSize(this.menuBar.windowsManager.getResources().getDimension(R.dimen.dip15) / AppState.fontScale);
        } else {
            TextView textView2 = menuItemHolder.titleText;
            textView2.setTextSize(this.menuBar.windowsManager.getResources().getDimension(R.dimen.dip16) / AppState.fontScale);
        }
        menuItemHolder.titleText.setText(trim);
        return view2;
    }
}
