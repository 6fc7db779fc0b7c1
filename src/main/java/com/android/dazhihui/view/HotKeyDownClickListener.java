/*
 * Down-arrow handler: looks up the row index by its label, records it as selectedPosition, moves
 * that entry one step down and redraws the list.
 */
package com.android.dazhihui.view;

import android.view.View;

class HotKeyDownClickListener implements View.OnClickListener {
    final HotKeyAdapter adapter;
    private final RowViewHolder holder;

    HotKeyDownClickListener(final HotKeyAdapter adapter, RowViewHolder paramRowViewHolder) {
        this.adapter = adapter;
        this.holder = paramRowViewHolder;
    }

    @Override
    public void onClick(View paramView) {
        this.adapter.screen.selectedPosition = this.adapter.indexOf(this.holder.checkBox.getText().toString());
        // Passing the index just stored keeps moveDown's increment in step, leaving
        // selectedPosition on the row's new position.
        this.adapter.moveDown(this.adapter.screen.selectedPosition);
        this.adapter.notifyDataSetChanged();
    }
}
