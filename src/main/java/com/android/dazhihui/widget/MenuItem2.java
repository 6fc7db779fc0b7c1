/*
 * Holds one drop-down menu entry: the name MenuItemAdapter shows and the index the menu bar
 * listeners pass on.
 */
package com.android.dazhihui.widget;

class MenuItem2 {
    int index;
    final MenuBar menuBar;
    String name;

    MenuItem2(MenuBar menuBar2) {
        this.menuBar = menuBar2;
    }

    public String getName() {
        return this.name;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    public void setName(String str) {
        this.name = str;
    }

    public int getIndex() {
        return this.index;
    }
}
