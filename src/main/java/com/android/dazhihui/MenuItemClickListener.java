/*
 * Handles taps in MenuPopup's list. It passes the position and that item cast to String to the
 * popup's listener when one is set, then dismisses the popup.
 */
package com.android.dazhihui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

class MenuItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    public void onItemClick(AdapterView adapterview, View view, int position, long l)
    {
        if(menu.listener != null)
            menu.listener.onItemSelected(position, (String)((Adapter)adapterview.getAdapter()).getItem(position));
        // The popup is dismissed whether or not a listener was registered.
        menu.popupWindow.dismiss();
    }

    final MenuPopup menu;

    MenuItemClickListener(MenuPopup menupopup)
    {
        super();
        menu = menupopup;
    }
}
