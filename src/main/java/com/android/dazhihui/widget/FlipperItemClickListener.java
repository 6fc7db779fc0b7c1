/*
 * Reacts to a tap on a flipper entry by telling windowsManager which index was chosen. It then
 * stores the tapped text as selectedItem and refreshes the adapter so the highlight moves.
 */
package com.android.dazhihui.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class FlipperItemClickListener implements AdapterView.OnItemClickListener {
    final FlipperCtrlEx flipper;

    FlipperItemClickListener(FlipperCtrlEx flipperCtrlEx) {
        this.flipper = flipperCtrlEx;
    }

    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Folds the position into 0..items.length-1 before it reaches selectFlipperItem.
        i %= this.flipper.items.length;
        this.flipper.windowsManager.selectFlipperItem(i);
        // With no view, the screen is still told the index, but selectedItem and the highlight
        // stay as they were.
        if (view != null) {
            this.flipper.selectedItem = ((TextView) view).getText().toString();
            this.flipper.adapter.notifyDataSetChanged();
        }
    }
}
