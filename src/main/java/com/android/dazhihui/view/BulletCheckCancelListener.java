/*
 * When the dialog is cancelled, copies the check box state into the shared AppState.loginFlag as 1
 * or 0 and stores it under "NEEDTIPUPDATE". Only then does it call handleAction(1) on the screen.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.dazhihui.AppState;
import com.android.dazhihui.rms.RmsAdapter;

class BulletCheckCancelListener implements DialogInterface.OnCancelListener {
    final BulletScreen screen;
    private final CheckBox checkBox;

    BulletCheckCancelListener(final BulletScreen screen, CheckBox paramCheckBox) {
        this.screen = screen;
        this.checkBox = paramCheckBox;
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface) {
        if (this.checkBox.isChecked()) {
            AppState.loginFlag = 1;
        } else {
            AppState.loginFlag = 0;
        }
        // The adapter is opened for this one write and closed before handleAction(1) is called, so
        // the saved value comes first.
        RmsAdapter localRmsAdapter = new RmsAdapter(this.screen);
        localRmsAdapter.putInt("NEEDTIPUPDATE", AppState.loginFlag);
        localRmsAdapter.close();
        this.screen.handleAction(1);
    }
}
