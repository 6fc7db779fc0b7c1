/*
 * Callback that receives one int index through onIndexChanged.
 */
package com.android.dazhihui.widget;

public interface OnIndexChangedListener {
    void onIndexChanged(int i);
}
