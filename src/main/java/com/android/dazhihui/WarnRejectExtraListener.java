/*
 * Returns -1 (Activity.RESULT_OK) like the confirm listener does, but with confirm = false in the
 * extras. The caller must read that extra to tell a rejection apart from a confirmation, because
 * the result code alone is the same.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class WarnRejectExtraListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;

    WarnRejectExtraListener(WarnActivity warnActivity) {
        this.activity = warnActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent confirmIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("confirm", false);
        confirmIntent.putExtras(bundle);
        this.activity.setResult(-1, confirmIntent);
        this.activity.finish();
    }
}
