/*
 * Stores the checkbox state in byte 0 of SettingScreen's msgPushFlags, inverted: checked stores 0
 * and unchecked stores 1.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

class FirstFlagCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingScreen screen;

    FirstFlagCheckListener(SettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        screen.msgPushFlags[0] = (byte) (isChecked ? 0 : 1);
    }
}
