/*
 * A Gallery of strings that also keeps the text of the current selection. setData stores the items
 * and builds a FlipperAdapter from this control and the window manager. With no items it hides the
 * control; otherwise it attaches the adapter and selects the first item.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

import com.android.dazhihui.WindowsManager;
import com.dongfangzq.dzh.R;

public class FlipperCtrlEx extends Gallery {

    String[] items;
    String selectedItem;
    FlipperAdapter adapter;
    WindowsManager windowsManager;

    public FlipperCtrlEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 3, 0, 3);
        setBackgroundResource(R.drawable.btn2);
    }

    @Override
    public void setSelection(int pos) {
        super.setSelection(pos);
        // items must already be set and pos must be inside it, otherwise this throws.
        selectedItem = items[pos];
    }

    public void setData(WindowsManager windowsManager, String[] items) {
        this.windowsManager = windowsManager;
        this.items = items;
        adapter = new FlipperAdapter(this, this.windowsManager);
        if (this.items == null || this.items.length == 0) {
            setVisibility(View.GONE);
        } else {
            setAdapter(adapter);
            setSelection(0);
            selectedItem = items[0];
        }
        setOnItemClickListener(new FlipperItemClickListener(this));
    }

}
