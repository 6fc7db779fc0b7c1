/*
 * Dialog handler that opens WarnActivity and then finishes the current ProtectionActivity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class  WarnDialogListener implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialoginterface, int i)
    {
        Bundle bundlev = new Bundle();
        // The extra travels in a Bundle under the key "type" with the value 16, for WarnActivity
        // to read from its intent.
        bundlev.putInt("type", 16);
        Intent intent = new Intent();
        intent.putExtras(bundlev);
        intent.setClass(activity, WarnActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    final ProtectionActivity activity;

    WarnDialogListener(ProtectionActivity protectionactivity)
    {
        super();
        activity = protectionactivity;
    }
}
