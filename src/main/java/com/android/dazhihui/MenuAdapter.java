/*
 * Feeds MenuPopup's rows to its ListView. Count and items are read straight from the popup's items
 * list on every call, so a list swapped by setItems shows up after a refresh.
 */
package com.android.dazhihui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dongfangzq.dzh.R;

class MenuAdapter extends BaseAdapter {

    public void refresh() {
        notifyDataSetChanged();
    }

    public int getCount() {
        return menu.items.size();
    }

    public Object getItem(int i) {
        return menu.items.get(i);
    }

    public long getItemId(int i) {
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        MenuViewHolder menuViewHolder;
        // Same as view == null || view.getTag() == null; a recycled row with no holder is inflated
        // again rather than cast.
        if(view == null || view != null && view.getTag() == null) {
            menuViewHolder = new MenuViewHolder(this);
            view = menu.inflater.inflate(R.layout.menu_list_listview_item, null);
            menuViewHolder.label = (TextView)view.findViewById(R.id.menu_list_item_text);
            view.setTag(menuViewHolder);
        } else {
            menuViewHolder = (MenuViewHolder)view.getTag();
        }
        // Past the end of the list the row keeps whatever text it had before.
        if(i < menu.items.size()) {
            menuViewHolder.label.setText((CharSequence)menu.items.get(i));
            // selectedIndex is passed as an ARGB colour for every row; its default -1 is
            // 0xFFFFFFFF, opaque white.
            menuViewHolder.label.setTextColor(menu.selectedIndex);
        }
        view.setTag(menuViewHolder);
        return view;
    }

    final MenuPopup menu;

    public MenuAdapter(MenuPopup menupopup) {
        super();
        menu = menupopup;
    }
}
