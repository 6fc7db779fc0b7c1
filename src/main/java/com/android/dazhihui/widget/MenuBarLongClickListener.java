/*
 * A long press on a drop-down entry works like a tap: the entry replaces the bar item,
 * menuListener is told and the drop-down closes.
 */
package com.android.dazhihui.widget;

import android.view.View;
import android.widget.AdapterView;

class MenuBarLongClickListener implements AdapterView.OnItemLongClickListener {
    final MenuBar menuBar;

    MenuBarLongClickListener(MenuBar menuBar2) {
        this.menuBar = menuBar2;
    }

    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long j) {
        try {
            MenuItem2 menuItem = (MenuItem2) this.menuBar.dropdownItems.get(position);
            this.menuBar.replaceMenuItem(menuItem.getIndex(), position);
            if (this.menuBar.menuListener != null) {
                this.menuBar.menuListener.onPageSelected(this.menuBar.selectedIndex, menuItem.getIndex());
            }
            if (this.menuBar.menuExpanded) {
                this.menuBar.setDropdownVisible(false);
            }
        } catch (Exception e) {
        }
        // Returning true consumes the long press, so the list does not also deliver a normal item
        // click for it.
        return true;
    }
}
