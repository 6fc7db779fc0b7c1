/*
 * Callback that receives a selected tab's int index through onSelected.
 */
package com.android.dazhihui.widget;

public interface OnTabSelectedListener {
    void onSelected(int i);
}
