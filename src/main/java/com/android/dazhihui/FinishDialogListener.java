/*
 * Dialog button handler that finishes the ProtectionActivity handed to its constructor whenever it
 * is clicked, whichever button that is.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class FinishDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }

    final ProtectionActivity activity;

    FinishDialogListener(ProtectionActivity protectionactivity)
    {
        activity = protectionactivity;
    }
}
