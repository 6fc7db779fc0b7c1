/*
 * Dialog click handler tied to SettingScreen. Its onClick does nothing.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class SettingNegativeClickListener implements DialogInterface.OnClickListener {
    final SettingScreen screen;

    SettingNegativeClickListener(SettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
