package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The "set network" button of InitScreen's connection-failed dialog: the app's own network settings.
 */
class NetworkSettingListener implements DialogInterface.OnClickListener {
    final InitScreen screen;

    NetworkSettingListener(InitScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.screen.startActivity(new Intent(this.screen, NetSelectScreen.class));
        this.screen.finish();
    }
}
