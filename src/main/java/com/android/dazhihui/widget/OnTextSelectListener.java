/*
 * Callback that receives a chosen string through onTextSelected.
 */
package com.android.dazhihui.widget;

public interface OnTextSelectListener {
    void onTextSelected(String str);
}
