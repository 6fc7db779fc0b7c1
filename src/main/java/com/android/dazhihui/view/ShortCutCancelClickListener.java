/*
 * Dialog click handler tied to ShortCutSettingScreen. Its onClick does nothing.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class ShortCutCancelClickListener implements DialogInterface.OnClickListener {
    final ShortCutSettingScreen screen;

    ShortCutCancelClickListener(ShortCutSettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
