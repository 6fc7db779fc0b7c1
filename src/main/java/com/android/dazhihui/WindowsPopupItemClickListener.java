/*
 * Passes the tapped popup-menu position to the manager's onMenuItem, then dismisses the popup, so
 * the item handler runs while the popup is still showing.
 */
package com.android.dazhihui;

import android.view.View;
import android.widget.AdapterView;

class WindowsPopupItemClickListener implements AdapterView.OnItemClickListener {
    WindowsPopupItemClickListener(WindowsManager manager) {
        this.manager = manager;
    }

    final WindowsManager manager;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        manager.onMenuItem(position);
        ((WindowsManager) manager).popupWindow.dismiss();
    }
}
