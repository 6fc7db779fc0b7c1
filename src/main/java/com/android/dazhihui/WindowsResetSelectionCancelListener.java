/*
 * Sets the shared activeIndex to -1 when the dialog is cancelled, the same value the click
 * counterpart writes.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WindowsResetSelectionCancelListener implements DialogInterface.OnCancelListener {
    WindowsResetSelectionCancelListener(WindowsManager manager) {
        this.manager = manager;
    }

    final WindowsManager manager;

    @Override
    public void onCancel(DialogInterface dialog) {
        AppState.activeIndex = -1;
    }
}
