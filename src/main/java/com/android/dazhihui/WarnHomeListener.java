/*
 * Leaves the public-message dialog for a home screen and drops the queued messages. With a warning
 * service attached to ScreenTimer, it stops the service and opens MainMenuScreen when
 * AppState.buttonCount is positive, or opens InitScreen otherwise. With a screen attached, it
 * closes the other screens through WindowsManager instead. The list is cleared before the activity
 * finishes.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.service.WarningService;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainMenuScreen;

class WarnHomeListener implements DialogInterface.OnClickListener {
    final PublicMessWarnActivity activity;

    WarnHomeListener(PublicMessWarnActivity publicMessWarnActivity) {
        this.activity = publicMessWarnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ScreenTimer.getInstance().hasWarningService()) {
            Intent intent = new Intent();
            if (AppState.buttonCount > 0) {
                try {
                    Intent serviceIntent = new Intent(this.activity, WarningService.class);
                    // A failed stopService call is ignored, so the main menu still opens.
                    this.activity.stopService(serviceIntent);
                } catch (Exception e) {
                }
                intent.setClass(this.activity, MainMenuScreen.class);
            } else {
                intent.setClass(this.activity, InitScreen.class);
            }
            this.activity.startActivity(intent);
        } else {
            WindowsManager.getInstance().closeOtherScreens(1000);
        }
        AppState.recordList.clear();
        this.activity.finish();
    }
}
