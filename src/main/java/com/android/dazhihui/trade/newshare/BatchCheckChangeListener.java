/*
 * Copies a row check box's new state into the shared item at this listener's position, then lets
 * the screen react and redraws the list. The adapter calls setPosition each time it rebinds a
 * recycled row, so the listener follows the row's current item.
 */
package com.android.dazhihui.trade.newshare;

import android.widget.CompoundButton;

class BatchCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final NewShareBatchEntrust entrust;
    int position;

    BatchCheckChangeListener(NewShareBatchEntrust newShareBatchEntrust) {
        this.entrust = newShareBatchEntrust;
    }

    public void setPosition(int n) {
        this.position = n;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((BatchEntrustItem) this.entrust.items.get(this.position)).checked = isChecked;
        this.entrust.onSelectionChanged();
        this.entrust.adapter.notifyDataSetChanged();
    }
}
