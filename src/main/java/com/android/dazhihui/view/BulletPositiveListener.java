/*
 * Button handler that ignores which dialog and button fired it and always calls handleAction(1) on
 * the owning BulletScreen.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class BulletPositiveListener implements DialogInterface.OnClickListener {
    final BulletScreen screen;

    BulletPositiveListener(final BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.screen.handleAction(1);
    }
}
