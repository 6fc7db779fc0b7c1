/*
 * Caches a row's check box and its left and right icons, and keeps a reference to the
 * HotKeyAdapter that owns the row.
 */
package com.android.dazhihui.view;

import android.widget.CheckBox;
import android.widget.ImageView;

class RowViewHolder {
    CheckBox checkBox;
    ImageView leftIcon;
    ImageView rightIcon;
    final HotKeyAdapter adapter;

    RowViewHolder(HotKeyAdapter adapter) {
        this.adapter = adapter;
    }
}
