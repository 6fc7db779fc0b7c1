/*
 * Dialog handler that acts on the type code given at construction. Code 5 launches MainMenuScreen,
 * codes 10 and 11 print a fixed message, and codes 7 and 25 finish
 * ProtectionActivity.parentScreen. Every code, including those with no extra action, ends by
 * finishing the activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.view.MainMenuScreen;

class  ProtectionDialogListener implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialoginterface, int i)
    {
        if(type == 5)
        {
            WindowsManager.launch(activity, MainMenuScreen.class);
        } else if(type != 10 && type != 11)
        {
            if(type != 7 && type != 25)
            {
                if(type != 17) {}
            } else
            {
                ProtectionActivity.parentScreen.finish();
            }
        } else
        {
            // The text goes to standard output only; nothing is shown on screen.
            System.out.println("\u8D26\u6237\u5F02\u5E38");
        }
        activity.finish();
    }

    final ProtectionActivity activity;
    private final int type;

    ProtectionDialogListener(ProtectionActivity protectionactivity, int i)
    {
        super();
        activity = protectionactivity;
        type = i;
    }
}
