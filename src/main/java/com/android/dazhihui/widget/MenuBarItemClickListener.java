/*
 * When a drop-down entry is tapped, moves that entry into the bar, reports it to menuListener and
 * closes the drop-down.
 */
package com.android.dazhihui.widget;

import android.view.View;
import android.widget.AdapterView;

class MenuBarItemClickListener implements AdapterView.OnItemClickListener {
    final MenuBar menuBar;

    MenuBarItemClickListener(MenuBar menuBar2) {
        this.menuBar = menuBar2;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long j) {
        // Any exception, such as a position outside dropdownItems, ends the handler silently and
        // skips the steps after it.
        try {
            MenuItem2 menuItem = (MenuItem2) this.menuBar.dropdownItems.get(position);
            this.menuBar.replaceMenuItem(menuItem.getIndex(), position);
            if (this.menuBar.menuListener != null) {
                // selectedIndex is read after replaceMenuItem has run.
                this.menuBar.menuListener.onPageSelected(this.menuBar.selectedIndex, menuItem.getIndex());
            }
            if (this.menuBar.menuExpanded) {
                this.menuBar.setDropdownVisible(false);
            }
        } catch (Exception e) {
        }
    }
}
