/*
 * Sets SettingScreen's smsFlagFirst to 1 when the box is checked and to 0 otherwise. The sibling
 * listeners use the values 2 and 4 for the other two flags.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

class SettingFlagIListener implements CompoundButton.OnCheckedChangeListener {
    final SettingScreen screen;

    SettingFlagIListener(SettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            screen.smsFlagFirst = 1;
        } else {
            screen.smsFlagFirst = 0;
        }
    }
}
