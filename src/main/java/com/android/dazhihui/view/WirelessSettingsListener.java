/*
 * Dialog button handler that opens the system wireless settings screen from the init screen
 * through the standard settings intent action; the dialog and the button index are ignored.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsListener implements DialogInterface.OnClickListener {
    final InitScreen screen;

    WirelessSettingsListener(InitScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.screen.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    }
}
