/*
 * Finishes the manager screen on a button press only when finishOnClick was true at construction;
 * otherwise the press does nothing beyond AlertDialog's own dismissal.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WindowsFinishClickListener implements DialogInterface.OnClickListener {
    WindowsFinishClickListener(WindowsManager manager, boolean finishOnClick) {
        this.manager = manager;
        this.finishOnClick = finishOnClick;
    }

    final WindowsManager manager;
    private final boolean finishOnClick;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (finishOnClick) manager.finish();
    }
}
