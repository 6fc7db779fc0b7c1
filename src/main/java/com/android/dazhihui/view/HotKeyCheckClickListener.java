/*
 * Check-box click handler that finds its row's index from the label, stores it as the screen's
 * selectedPosition and flips that entry in the adapter's checked array.
 */
package com.android.dazhihui.view;

import android.view.View;

class HotKeyCheckClickListener implements View.OnClickListener {
    final HotKeyAdapter adapter;
    private final RowViewHolder holder;

    HotKeyCheckClickListener(final HotKeyAdapter adapter, RowViewHolder paramRowViewHolder) {
        this.adapter = adapter;
        this.holder = paramRowViewHolder;
    }

    @Override
    public void onClick(View paramView) {
        this.adapter.screen.selectedPosition = this.adapter.indexOf(this.holder.checkBox.getText().toString());
        // Precondition: the label is present in items, since the indexOf result is used directly
        // as an array index.
        this.adapter.checked[this.adapter.screen.selectedPosition] = (!this.adapter.checked[this.adapter.screen.selectedPosition]);
    }
}
