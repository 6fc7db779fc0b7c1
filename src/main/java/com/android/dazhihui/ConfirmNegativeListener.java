/*
 * Forwards a negative-button click to the owning ConfirmDialog's onNegative, passing the dialog
 * and button index unchanged.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ConfirmNegativeListener implements DialogInterface.OnClickListener {
    ConfirmNegativeListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    final ConfirmDialog owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onNegative(dialog, which);
    }
}
