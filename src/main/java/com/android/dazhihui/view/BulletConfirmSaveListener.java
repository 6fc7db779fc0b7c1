/*
 * Dialog button handler that calls handleAction(0) first, then sets AppState.loginFlag to 1 or 0
 * from the check box and stores it under "NEEDTIPUPDATE".
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.dazhihui.AppState;
import com.android.dazhihui.rms.RmsAdapter;

class BulletConfirmSaveListener implements DialogInterface.OnClickListener {
    final BulletScreen screen;
    private final CheckBox checkBox;

    BulletConfirmSaveListener(final BulletScreen screen, CheckBox paramCheckBox) {
        this.screen = screen;
        this.checkBox = paramCheckBox;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Here the screen action runs before the flag changes, so during handleAction(0)
        // AppState.loginFlag still holds its earlier value.
        this.screen.handleAction(0);
        if (this.checkBox.isChecked()) {
            AppState.loginFlag = 1;
        } else {
            AppState.loginFlag = 0;
        }
        RmsAdapter localRmsAdapter = new RmsAdapter(this.screen);
        localRmsAdapter.putInt("NEEDTIPUPDATE", AppState.loginFlag);
        localRmsAdapter.close();
    }
}
