/*
 * Click handler that flips the clicked view's selected state, so each tap toggles it between
 * selected and not selected.
 */
package com.android.dazhihui.view;

import android.view.View;

class SelectToggleListener implements View.OnClickListener {
    final AddWarningScreen screen;

    SelectToggleListener(AddWarningScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        view.setSelected(!view.isSelected());
    }
}
