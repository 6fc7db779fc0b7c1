/*
 * Dialog button handler for a full shutdown: it releases shared utility resources and finishes the
 * screen. It then stops the screen timer's dispatcher and the timer itself, resets the timer and
 * frees the screen's own resources. Killing the process comes last.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.ScreenTimer;
import com.android.dazhihui.util.Utils;

class ExitCleanupListener implements DialogInterface.OnClickListener {
    final InitScreen screen;

    ExitCleanupListener(InitScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Utils.releaseResources();
        this.screen.finish();
        ScreenTimer.getInstance().getDispatcher().stop();
        ScreenTimer.getInstance().stop();
        ScreenTimer.reset();
        this.screen.releaseResources();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
