package com.android.dazhihui.view;

import android.widget.CompoundButton;

class ShowOnStartCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingScreen screen;

    ShowOnStartCheckListener(SettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // Uses the value 4, distinct from the 1 and 2 set by the other SMS flags.
            screen.smsFlagThird = 4;
        } else {
            screen.smsFlagThird = 0;
        }
    }
}
