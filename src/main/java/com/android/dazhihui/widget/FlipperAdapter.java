/*
 * Builds one bold, centred TextView for each string in the flipper's items array. The entry whose
 * text equals the flipper's selectedItem is highlighted with the bg_corner background.
 * FlipperItemClickListener updates selectedItem and calls notifyDataSetChanged, which rebuilds
 * these views.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.BitmapLoader;
import com.dongfangzq.dzh.R;

class FlipperAdapter extends BaseAdapter {
    private Context context;
    final FlipperCtrlEx flipper;

    public FlipperAdapter(FlipperCtrlEx flipperCtrlEx, Context context) {
        this.flipper = flipperCtrlEx;
        this.context = context;
    }

    public int getCount() {
        return this.flipper.items.length;
    }

    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * A new TextView is built on every call, and the convertView argument is never reused.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = new TextView(this.context);
        textView.getPaint().setFakeBoldText(true);
        textView.setText(this.flipper.items[i]);
        textView.setTextSize((float) (AppState.pointIndex / AppState.fontScale));
        // Matching is by text, so every duplicate string equal to selectedItem is highlighted.
        if (this.flipper.items[i].equals(this.flipper.selectedItem)) {
            textView.setTextColor(-4096);
            textView.setBackgroundResource(R.drawable.bg_corner);
        } else {
            textView.setTextColor(-814843);
            textView.setBackgroundResource(android.R.color.transparent);
        }
        // 17 is Gravity.CENTER.
        textView.setGravity(17);
        // at least eight characters wide, otherwise the text width plus one character
        int i2 = ((int) (((float) AppState.pointIndex) / AppState.fontScale)) << 3;
        // For a font size of 20 the minimum width is 160. A text measured at 190 exceeds it, so
        // the width becomes 190 + 20 = 210. A height of -1 fills the parent.
        if (BitmapLoader.getTextWidth(this.flipper.items[i], (int) (((float) AppState.pointIndex) / AppState.fontScale)) > i2) {
            i2 = BitmapLoader.getTextWidth(this.flipper.items[i], (int) (((float) AppState.pointIndex) / AppState.fontScale)) + ((int) (((float) AppState.pointIndex) / AppState.fontScale));
        }
        textView.setLayoutParams(new Gallery.LayoutParams(i2, -1));
        return textView;
    }
}
