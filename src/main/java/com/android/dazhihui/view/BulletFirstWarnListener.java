/*
 * Dialog button handler that, only when the screen's screenId is 10, stores 1 under the
 * "FIRST_WARN" key, and in every case then calls handleAction(0).
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.rms.RmsAdapter;

class BulletFirstWarnListener implements DialogInterface.OnClickListener {
    final BulletScreen screen;

    BulletFirstWarnListener(final BulletScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // For any other screenId nothing is written; only the screen action runs.
        if (this.screen.screenId == 10) {
            RmsAdapter localRmsAdapter = new RmsAdapter(this.screen);
            localRmsAdapter.putInt("FIRST_WARN", 1);
            localRmsAdapter.close();
        }
        this.screen.handleAction(0);
    }
}
