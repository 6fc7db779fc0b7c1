/*
 * Cancel handler tied to SettingScreen. Its onCancel does nothing, so no setting changes when a
 * dialog is cancelled.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnCancelListener {
    final SettingScreen screen;

    SettingCancelListener(SettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
