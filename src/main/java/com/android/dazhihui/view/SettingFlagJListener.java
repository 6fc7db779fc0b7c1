/*
 * Sets SettingScreen's smsFlagSecond to 2 when the box is checked and to 0 otherwise, so it
 * differs from the 1 used for smsFlagFirst.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

class SettingFlagJListener implements CompoundButton.OnCheckedChangeListener {
    final SettingScreen screen;

    SettingFlagJListener(SettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            screen.smsFlagSecond = 2;
        } else {
            screen.smsFlagSecond = 0;
        }
    }
}
