/*
 * Copies the id of the newly checked radio button into checkedIndex. SettingChoiceClickListener
 * reads it when a dialog is confirmed. RadioGroup passes -1 when the selection is cleared.
 */
package com.android.dazhihui.view;

import android.widget.RadioGroup;

class SettingRadioGroupListener implements RadioGroup.OnCheckedChangeListener {
    final SettingScreen screen;

    SettingRadioGroupListener(SettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        screen.checkedIndex = checkedId;
    }
}
