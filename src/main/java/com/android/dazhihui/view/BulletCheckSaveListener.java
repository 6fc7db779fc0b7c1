/*
 * Dialog button handler that copies the check box state into AppState.loginFlag as 1 or 0, stores
 * it under "NEEDTIPUPDATE", then calls handleAction(1) on the screen.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.dazhihui.AppState;
import com.android.dazhihui.rms.RmsAdapter;

class BulletCheckSaveListener implements DialogInterface.OnClickListener {
    final BulletScreen screen;
    private final CheckBox checkBox;

    BulletCheckSaveListener(final BulletScreen screen, CheckBox paramCheckBox) {
        this.screen = screen;
        this.checkBox = paramCheckBox;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (this.checkBox.isChecked()) {
            AppState.loginFlag = 1;
        } else {
            AppState.loginFlag = 0;
        }
        // The adapter is opened for this one write and closed before handleAction(1) runs, so the
        // stored flag precedes the screen action.
        RmsAdapter localRmsAdapter = new RmsAdapter(this.screen);
        localRmsAdapter.putInt("NEEDTIPUPDATE", AppState.loginFlag);
        localRmsAdapter.close();
        this.screen.handleAction(1);
    }
}
