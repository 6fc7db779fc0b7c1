/*
 * MenuBarClickListener calls onDragStart with a menu id and a slot; onDragEnd takes two ints.
 */
package com.android.dazhihui.widget;

public interface SlideListener {
    void onDragEnd(int i, int i2);

    void onDragStart(int i, int i2);
}
