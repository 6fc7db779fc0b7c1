/*
 * Dialog click handler tied to SettingScreen. Its onClick does nothing.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class SettingNeutralClickListener implements DialogInterface.OnClickListener {
    final SettingScreen screen;

    SettingNeutralClickListener(SettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
