/*
 * Applies a confirmed setting dialog, using the choice it was built with and the values the screen
 * gathered from its radio group, checkboxes and spinners. Cases 1, 2, 3, 5 and 6 write AppState
 * and store each value through rmsAdapter. Case 0 opens a follow-up dialog, case 4 delegates to
 * the screen, and any other choice does nothing.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.AppState;

class SettingChoiceClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction, so each dialog needs its own instance with its own choice number.
     */
    private final int choice;
    final SettingScreen screen;

    SettingChoiceClickListener(SettingScreen screen, int choice) {
        this.screen = screen;
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // choice tells which setting dialog was confirmed
        switch (choice) {
            case 0:
                // Index 0 opens nothing. Any other index opens dialog checkedIndex + 5001; for
                // example, index 2 opens dialog 5003.
                if (screen.checkedIndex != 0) {
                    screen.showDialog(screen.checkedIndex + 5000 + 1);
                    return;
                }
                return;
            case 1:
                // Only index 1 gives lineIndex 1, and every other index gives 0.
                if (screen.checkedIndex == 1) {
                    AppState.lineIndex = 1;
                } else {
                    AppState.lineIndex = 0;
                }
                screen.rmsAdapter.putInt("INFO_AUTO_SHOW", AppState.lineIndex);
                screen.rmsAdapter.close();
                return;
            case 2:
                // The shift is not clamped, so index 3 stores 2 and index 0 stores -1.
                AppState.retryAttempts = screen.checkedIndex - 1;
                screen.rmsAdapter.putInt("TABLE_F10", AppState.retryAttempts);
                screen.rmsAdapter.close();
                return;
            case 3:
                AppState.maxLines = screen.checkedIndex - 1;
                // Index 0 would give -1, so it is raised to 0 and the smallest stored value is 0.
                if (AppState.maxLines < 0) {
                    AppState.maxLines = 0;
                }
                screen.rmsAdapter.putInt("FIRST_VIEW", AppState.maxLines);
                screen.rmsAdapter.close();
                return;
            case 4:
                screen.submitSmsPushFlags();
                return;
            case 5:
                // packetBuffer refers to the same array as msgPushFlags, so later checkbox changes
                // also show up through AppState.
                AppState.packetBuffer = screen.msgPushFlags;
                screen.rmsAdapter.putBytes("MESSAGEBOX_CHOICE", AppState.packetBuffer);
                screen.rmsAdapter.close();
                return;
            case 6:
                // Each spinner's selected position is turned into a value by intervalAt. Spinners
                // 0, 1 and 2 feed timeoutSec, idleSec and pollSec, and each value is stored under
                // its own key with its own close.
                AppState.timeoutSec = screen.intervalAt(screen.spinners[0].getSelectedItemPosition());
                AppState.idleSec = screen.intervalAt(screen.spinners[1].getSelectedItemPosition());
                AppState.pollSec = screen.intervalAt(screen.spinners[2].getSelectedItemPosition());
                screen.rmsAdapter.putInt("TIME_RANK", AppState.timeoutSec);
                screen.rmsAdapter.close();
                screen.rmsAdapter.putInt("TIME_MINUTE", AppState.idleSec);
                screen.rmsAdapter.close();
                screen.rmsAdapter.putInt("TIME_KLINE", AppState.pollSec);
                screen.rmsAdapter.close();
                return;
            default:
        }
    }
}
