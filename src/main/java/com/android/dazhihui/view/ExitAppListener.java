/*
 * Dialog button handler that finishes the init screen and then kills the app's own process, so
 * choosing exit ends the app.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class ExitAppListener implements DialogInterface.OnClickListener {
    final InitScreen screen;

    ExitAppListener(InitScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.screen.finishScreen();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
