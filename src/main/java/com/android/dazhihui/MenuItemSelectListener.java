/*
 * Callback that MenuPopup uses to report a chosen row, giving its position and its text.
 */
package com.android.dazhihui;

public interface MenuItemSelectListener
{

    public abstract void onItemSelected(int i, String s);
}
