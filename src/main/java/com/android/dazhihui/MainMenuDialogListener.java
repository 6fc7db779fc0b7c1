/*
 * Dialog handler that clears the session and starts MainMenuScreen through the WindowsManager
 * singleton. It then calls finish on that WindowsManager and last on the ProtectionActivity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.util.Utils;
import com.android.dazhihui.view.MainMenuScreen;

class  MainMenuDialogListener implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialoginterface, int i)
    {
        Utils.clearSession();
        WindowsManager.getInstance().startScreen(MainMenuScreen.class);
        WindowsManager.getInstance().finish();
        activity.finish();

    }

    final ProtectionActivity activity;

    MainMenuDialogListener(ProtectionActivity protectionactivity)
    {
        super();
        activity = protectionactivity;
    }
}
