/*
 * Shows a list of strings in a drop-down PopupWindow under an anchor view. The constructor
 * inflates the layout and sizes the ListView to the widest item text. It also wires up a
 * MenuAdapter for the rows and a MenuItemClickListener for taps. Both of those read the
 * package-private items, inflater, selectedIndex, listener and popupWindow fields directly. show
 * refreshes the adapter before opening the popup.
 */
package com.android.dazhihui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.dazhihui.util.BitmapLoader;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;

public class MenuPopup {

    LayoutInflater inflater;
    private View contentView;
    private ListView listView;
    ArrayList items = new ArrayList();
    PopupWindow popupWindow;
    private MenuAdapter adapter;

    private WindowsManager windowsManager;
    private int minWidth = 0;
    MenuItemSelectListener listener;
    int selectedIndex = -1;

    public MenuPopup(WindowsManager windowsManager, ArrayList arraylist) {
        // A null list keeps the empty ArrayList from the field initializer, so the adapter reports
        // 0 rows instead of failing.
        if(arraylist != null)
            items = arraylist;
        initViews(windowsManager);

    }

    private void initViews(WindowsManager windowsmanager) {
        windowsManager = windowsmanager;
        inflater = windowsManager.getLayoutInflater();
        contentView = inflater.inflate(R.layout.menu_list_layout,null);
        listView = (ListView)contentView.findViewById(R.id.menu_list_listview);
        // minWidth ends as the largest measured text width; with widths 40, 72 and 55 it becomes
        // 72, and an empty list leaves it at 0.
        for(int i = 0; i < items.size(); i++)
            if(minWidth < BitmapLoader.getTextWidth((String)items.get(i), AppState.textMeasureWidth))
                minWidth = BitmapLoader.getTextWidth((String)items.get(i), AppState.textMeasureWidth);

        // -2 is LayoutParams.WRAP_CONTENT, so the width is fixed to the measured value and the
        // height follows the rows.
        listView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(minWidth, -2));
        adapter = new MenuAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenuItemClickListener(this));
        popupWindow = new PopupWindow(contentView, -2, -2);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(windowsManager.getResources().getDrawable(R.drawable.bg_menu_list));
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    public void show(View view) {
        if(adapter != null)
            adapter.refresh();
        popupWindow.showAsDropDown(view, 0, 0);
    }

    public void setOnItemSelectListener(MenuItemSelectListener menuitemselectlistener) {
        listener = menuitemselectlistener;
    }

    /**
     * Only the list reference changes; the width from initViews is not measured again, and the
     * rows update at the next show.
     */
    public void setItems(ArrayList arraylist) {
        items = arraylist;
    }

    public void setBackgroundRes(int i) {
        popupWindow.setBackgroundDrawable(windowsManager.getResources().getDrawable(i));
    }

    /**
     * Can only widen the list: with minWidth 72, a call with 60 does nothing and a call with 100
     * sets 100. minWidth itself is not updated, so a later call with 80 narrows the list back to
     * 80.
     */
    public void setMinWidth(int i) {
        if(listView == null)
            return;
        if(i < minWidth) {
            return;
        } else {
            listView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(i, -2));
            return;
        }
    }
}
