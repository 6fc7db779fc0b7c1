/*
 * Clears the shared tableDirty flag when the dialog is cancelled; the stored manager is never used
 * here.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WindowsCancelListener implements DialogInterface.OnCancelListener {
    WindowsCancelListener(WindowsManager manager) {
        this.manager = manager;
    }

    final WindowsManager manager;

    @Override
    public void onCancel(DialogInterface dialog) {
        AppState.tableDirty = false;
    }
}
