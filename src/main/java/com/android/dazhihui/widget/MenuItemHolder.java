/*
 * Caches a menu row's title view so reused rows skip findViewById.
 */
package com.android.dazhihui.widget;

import android.widget.TextView;

class MenuItemHolder {
    final MenuBar menuBar;
    TextView titleText;

    MenuItemHolder(MenuBar menuBar2) {
        this.menuBar = menuBar2;
    }
}
