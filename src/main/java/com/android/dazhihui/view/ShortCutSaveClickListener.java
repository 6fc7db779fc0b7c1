/*
 * Saves the shortcut selection only when exactly four entries are checked. Those indexes are
 * copied into AppState.sessionKey, stored under SHORTCUT_CHOICE, and the screen is closed. Any
 * other count opens a warning dialog and keeps the screen open.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.rms.RmsAdapter;

class ShortCutSaveClickListener implements View.OnClickListener {
    final ShortCutSettingScreen screen;

    ShortCutSaveClickListener(ShortCutSettingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        int count = screen.collectCheckedIndexes();

        // More than four opens dialog 0, and fewer than four falls through to dialog 1.
        if (count > 4) {
            screen.showDialog(0);
            return;
        }

        // After the check above, only a count of exactly 4 reaches this branch.
        if (count >= 4) {
            for (int index = 0; index < count; index++) {
                AppState.sessionKey[index] = screen.checkedIndexes[index];
            }
            RmsAdapter adapter = new RmsAdapter(screen);
            adapter.putBytes("SHORTCUT_CHOICE", AppState.sessionKey);
            adapter.close();
            screen.finish();
            return;
        }

        screen.showDialog(1);
    }
}
