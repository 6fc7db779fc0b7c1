/*
 * Forwards a positive-button click to the owning ConfirmDialog's onPositive, which passes the
 * confirmation on to the host screen.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ConfirmPositiveListener implements DialogInterface.OnClickListener {
    ConfirmPositiveListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    final ConfirmDialog owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onPositive(dialog, which);
    }
}
