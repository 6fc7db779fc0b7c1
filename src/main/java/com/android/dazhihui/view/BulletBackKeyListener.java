/*
 * Dialog key listener that maps a search-key press to BulletScreen.handleAction(0) and never
 * consumes the event.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BulletBackKeyListener implements DialogInterface.OnKeyListener {
    final BulletScreen screen;

    BulletBackKeyListener(final BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent) {
        // Only the key-down (action 0, ACTION_DOWN) of keycode 84, KEYCODE_SEARCH, triggers;
        // returning false lets the dialog still handle the key.
        if ((paramKeyEvent.getAction() == 0) && (paramInt == 84))
            this.screen.handleAction(0);
        return false;
    }
}
