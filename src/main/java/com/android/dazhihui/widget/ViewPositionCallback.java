/*
 * Callback that maps two ints to an index and receives each laid-out item view with three ints.
 */
package com.android.dazhihui.widget;

import android.view.View;

public interface ViewPositionCallback {
    int indexAt(int i, int i2);

    void onItemLayout(View view, int i, int i2, int i3);
}
