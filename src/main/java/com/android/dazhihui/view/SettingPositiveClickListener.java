/*
 * Dialog click handler tied to SettingScreen. Its onClick does nothing.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class SettingPositiveClickListener implements DialogInterface.OnClickListener {
    final SettingScreen screen;

    SettingPositiveClickListener(SettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
