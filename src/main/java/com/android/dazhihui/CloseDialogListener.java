/*
 * Dialog button handler that finishes the ProtectionActivity passed to its constructor, whichever
 * button index onClick receives.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class  CloseDialogListener implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }

    final ProtectionActivity activity;

    CloseDialogListener(ProtectionActivity protectionactivity)
    {
        super();
        activity = protectionactivity;
    }
}
