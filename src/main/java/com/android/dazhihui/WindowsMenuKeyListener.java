/*
 * On a menu-key press (code 82 with action 0, ACTION_DOWN), dismisses the manager's popup window
 * if it is showing.
 */
package com.android.dazhihui;

import android.view.KeyEvent;
import android.view.View;

class WindowsMenuKeyListener implements View.OnKeyListener {
    WindowsMenuKeyListener(WindowsManager manager) {
        this.manager = manager;
    }

    final WindowsManager manager;

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == 0) {
            switch (keyCode) {
                case 82:
                    if (((WindowsManager) manager).popupWindow != null && ((WindowsManager) manager).popupWindow.isShowing()) {
                        ((WindowsManager) manager).popupWindow.dismiss();
                    }
                    // Returning false leaves the event unconsumed, so the menu key is still
                    // handled elsewhere after the popup closes.
                    return false;
            }
        }
        return false;
    }
}
