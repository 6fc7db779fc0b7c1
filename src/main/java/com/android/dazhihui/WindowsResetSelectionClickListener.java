/*
 * Sets the shared activeIndex to -1 on a button press, the same value the cancel counterpart
 * writes on dialog cancel.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WindowsResetSelectionClickListener implements DialogInterface.OnClickListener {
    WindowsResetSelectionClickListener(WindowsManager manager) {
        this.manager = manager;
    }

    final WindowsManager manager;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.activeIndex = -1;
    }
}
