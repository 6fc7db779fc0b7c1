/*
 * Handles the button of the message dialog shown by PublicMessWarnActivity, using the activity's
 * messageIndex as the cursor into AppState.recordList. While messages remain, it swaps in the next
 * one and uses reflection to keep the dialog up. Once they run out, it leaves for the home screen
 * that fits the timer's current target and clears the list.
 */
package com.android.dazhihui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.service.WarningService;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainMenuScreen;

import java.lang.reflect.Field;

/**
 * Each click steps backwards through AppState.recordList. The dialog stays open until the index
 * drops below zero.
 */
class WarnCountdownListener implements DialogInterface.OnClickListener {
    final PublicMessWarnActivity activity;

    WarnCountdownListener(PublicMessWarnActivity publicMessWarnActivity) {
        this.activity = publicMessWarnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // used to keep the dialog open while further messages are shown
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            PublicMessWarnActivity publicMessWarnActivity = this.activity;
            // Example: with messageIndex 2, the first two clicks show entries 1 and then 0. The
            // third click drops the index to -1 and exits.
            publicMessWarnActivity.messageIndex--;
            if (this.activity.messageIndex < 0) {
                // With a warning service as the timer's target, it stops the service and opens
                // MainMenuScreen when AppState.buttonCount is positive, or opens InitScreen
                // otherwise. With a screen as the target, it closes the other screens instead.
                if (ScreenTimer.getInstance().hasWarningService()) {
                    Intent intent = new Intent();
                    if (AppState.buttonCount > 0) {
                        try {
                            Intent serviceIntent = new Intent(this.activity, WarningService.class);
                            this.activity.stopService(serviceIntent);
                        } catch (Exception e) {
                        }
                        intent.setClass(this.activity, MainMenuScreen.class);
                    } else {
                        intent.setClass(this.activity, InitScreen.class);
                    }
                    this.activity.startActivity(intent);
                    this.activity.finish();
                } else {
                    this.activity.finish();
                    WindowsManager.getInstance().closeOtherScreens(1000);
                }
                AppState.recordList.clear();
            } else {
                // The last entry relabels the clicked button, so the next click takes the exit
                // branch.
                if (this.activity.messageIndex == 0) {
                    ((AlertDialog) dialog).getButton(which).setText("首页");
                }
                ((AlertDialog) dialog).setMessage((CharSequence) AppState.recordList.get(this.activity.messageIndex));
                // With the flag false, the dismiss that follows the click treats the dialog as not
                // showing, so the dialog stays up with the new message.
                field.setAccessible(true);
                field.set(dialog, Boolean.valueOf(false));
            }
        } catch (Exception e2) {
            // A missing field throws before the decrement, so such a click leaves both the index
            // and the list unchanged.
            e2.printStackTrace();
        }
    }
}
