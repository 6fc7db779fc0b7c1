/*
 * Dialog handler that launches RegionTable when its type code is 4. For every code it then
 * finishes the ProtectionActivity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.f.RegionTable;
import com.android.dazhihui.util.BitmapLoader;

class RegionDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialoginterface, int i)
    {
        if(type == 4)
            WindowsManager.launch(activity, RegionTable.class);
        if(type != 12)
            if(type == 16);
        activity.finish();
    }

    final ProtectionActivity activity;
    private final int type;

    RegionDialogListener(ProtectionActivity protectionactivity, int i)
    {
        super();
        activity = protectionactivity;
        type = i;
    }
}
