/*
 * The MenuBar item listeners call this with the current slot and the chosen entry's index.
 */
package com.android.dazhihui.widget;

public interface PageSelectListener {
    void onPageSelected(int i, int i2);
}
