/*
 * Closes the ProtectionActivity it was built with when any dialog button is clicked, whichever
 * button it is attached to, and passes no result back.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ProtectionCloseListener implements DialogInterface.OnClickListener {
    final ProtectionActivity activity;

    ProtectionCloseListener(ProtectionActivity protectionActivity) {
        this.activity = protectionActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
