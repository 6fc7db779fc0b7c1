/*
 * Empties the search screen's inputText field first, then writes that same empty string into its
 * softInput view.
 */
package com.android.dazhihui.view;

import android.view.View;

class ClearSearchClickListener2 implements View.OnClickListener {
    final SearchStockWarnScreen screen;

    ClearSearchClickListener2(SearchStockWarnScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.inputText = "";
        screen.softInput.setText(screen.inputText);
    }
}
