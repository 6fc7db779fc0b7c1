/*
 * Clears the shared tableDirty flag when its dialog button is pressed, the same effect
 * WindowsCancelListener has on cancel.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WindowsResetFlagClickListener implements DialogInterface.OnClickListener {
    WindowsResetFlagClickListener(WindowsManager manager) {
        this.manager = manager;
    }

    final WindowsManager manager;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.tableDirty = false;
    }
}
