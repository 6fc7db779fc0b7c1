/*
 * Dialog key listener that maps a search-key press to BulletScreen.handleAction(1) and never
 * consumes the event.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BulletSearchKeyListener implements DialogInterface.OnKeyListener {
    final BulletScreen screen;

    BulletSearchKeyListener(final BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent) {
        // Only key-down (action 0) of keycode 84, KEYCODE_SEARCH, triggers; returning false leaves
        // the key to the dialog.
        if ((paramKeyEvent.getAction() == 0) && (paramInt == 84))
            this.screen.handleAction(1);
        return false;
    }
}
