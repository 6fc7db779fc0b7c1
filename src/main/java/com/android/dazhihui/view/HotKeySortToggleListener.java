/*
 * One button switches modes by its own caption: showing selectAllText it ticks every row and
 * changes to noSelectText; otherwise it inverts each tick and changes back.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.Button;

class HotKeySortToggleListener implements View.OnClickListener {
    final HotKeySettingScreen screen;
    private final Button button;

    HotKeySortToggleListener(final HotKeySettingScreen screen, Button paramButton) {
        this.screen = screen;
        this.button = paramButton;
    }

    @Override
    public void onClick(View paramView) {
        if (this.button.getText().toString().equals(this.screen.selectAllText)) {
            this.screen.hotKeyAdapter.selectAll();
            this.button.setText(this.screen.noSelectText);
        } else {
            // toggleAll inverts rather than clears, so rows unticked singly after a select-all
            // come back ticked.
            this.screen.hotKeyAdapter.toggleAll();
            this.button.setText(this.screen.selectAllText);
        }
        this.screen.hotKeyAdapter.notifyDataSetChanged();
    }
}
