/*
 * A dialog click listener that ends its ProtectionActivity on any button press. It ignores which
 * button fired and sets no activity result.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ProtectionDismissListener implements DialogInterface.OnClickListener {
    final ProtectionActivity activity;

    ProtectionDismissListener(ProtectionActivity protectionActivity) {
        this.activity = protectionActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
