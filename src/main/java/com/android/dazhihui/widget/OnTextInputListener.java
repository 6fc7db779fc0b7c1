/*
 * Callback that receives a string of entered text through onTextInput.
 */
package com.android.dazhihui.widget;

public interface OnTextInputListener {
    void onTextInput(String str);
}
