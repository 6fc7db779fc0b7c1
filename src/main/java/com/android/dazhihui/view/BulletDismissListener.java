/*
 * Registered as a cancel listener: a cancelled dialog triggers handleAction(1) on the owning
 * BulletScreen, ignoring which dialog it was.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class BulletDismissListener implements DialogInterface.OnCancelListener {
    final BulletScreen screen;

    BulletDismissListener(final BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface) {
        this.screen.handleAction(1);
    }
}
