/*
 * Dialog click handler that ends the ProtectionActivity given at construction; onClick finishes it
 * for any button index that arrives.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class  FinishCancelListener implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }

    final ProtectionActivity activity;
    private final int type;

    FinishCancelListener(ProtectionActivity protectionactivity, int i)
    {
        super();
        activity = protectionactivity;
        type = i;
    }
}
