/*
 * Cancel listener: whenever the dialog is cancelled, the owning BulletScreen receives
 * handleAction(0), whatever the dialog is.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class BulletCancelListener implements DialogInterface.OnCancelListener {
    final BulletScreen screen;

    BulletCancelListener(final BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface) {
        this.screen.handleAction(0);
    }
}
