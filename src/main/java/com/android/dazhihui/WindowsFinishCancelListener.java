/*
 * Finishes the manager screen on dialog cancel only when finishOnCancel was true at construction,
 * so one class covers both closing and non-closing dialogs.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WindowsFinishCancelListener implements DialogInterface.OnCancelListener {
    WindowsFinishCancelListener(WindowsManager manager, boolean finishOnCancel) {
        this.manager = manager;
        this.finishOnCancel = finishOnCancel;
    }

    final WindowsManager manager;
    private final boolean finishOnCancel;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (finishOnCancel) manager.finish();
    }
}
