/*
 * Button handler that ignores which dialog and button fired it and always calls handleAction(0) on
 * the owning BulletScreen.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class BulletNegativeListener implements DialogInterface.OnClickListener {
    final BulletScreen screen;

    BulletNegativeListener(final BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.screen.handleAction(0);
    }
}
