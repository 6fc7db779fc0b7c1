/*
 * Routes a dialog button press by actionCode. Code 5 launches MainMenuScreen. Codes 7 and 25
 * finish the parent screen, and 7 first reloads the current browser or menu screen. Codes 27 and
 * 33 open RegisterScreen with screenId 502. Codes 10 and 11, and any other code, take no extra
 * step. Every path ends by finishing the warning activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.RegisterScreen;

class WarnScreenRouteClickListener implements DialogInterface.OnClickListener {
    WarnScreenRouteClickListener(WarnActivity activity, int actionCode) {
        this.activity = activity;
        this.actionCode = actionCode;
    }

    final WarnActivity activity;
    private final int actionCode;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (actionCode == 5) {
            WindowsManager.launch(activity, MainMenuScreen.class);
        } else if (actionCode == 10 || actionCode == 11) {

        } else if (actionCode == 7 || actionCode == 25) {
            // Only code 7 touches the current screen. A current screen that is neither
            // BrowserScreen nor MainMenuScreen is left alone before the parent screen is finished.
            if (actionCode == 7) {
                WindowsManager current = WindowsManager.getInstance();
                if (current instanceof BrowserScreen) {
                    ((BrowserScreen) current).loadDecodedUrl();
                } else if (current instanceof MainMenuScreen) {
                    ((MainMenuScreen) current).refreshMenu();
                }
            }
            WarnActivity.parentScreen.finish();
        } else if (actionCode == 27 || actionCode == 33) {
            Bundle extras = new Bundle();
            extras.putInt("screenId", 502);
            WarnActivity.parentScreen.startScreen(RegisterScreen.class, extras);
        }
        activity.finish();
    }
}
