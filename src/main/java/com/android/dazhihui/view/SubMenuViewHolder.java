/*
 * Caches a sub-menu row's icon, title and subtitle views so SubMenuAdapter can rebind recycled
 * rows without repeated lookups.
 */
package com.android.dazhihui.view;

import android.widget.ImageView;
import android.widget.TextView;

class SubMenuViewHolder {
    TextView titleView;
    ImageView iconView;
    TextView subtitleView;
    final SubMenuScreen screen;

    SubMenuViewHolder(final SubMenuScreen screen) {
        this.screen = screen;
    }
}
