/*
 * Reports a confirmation back to the caller. It finishes the WarnActivity with result -1
 * (Activity.RESULT_OK) and an intent whose extras hold confirm = true, so the caller reads the
 * extra rather than only the result code.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class WarnConfirmExtraListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnConfirmExtraListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent confirmIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("confirm", true);
        confirmIntent.putExtras(bundle);
        this.activity.setResult(-1, confirmIntent);
        this.activity.finish();
    }
}
