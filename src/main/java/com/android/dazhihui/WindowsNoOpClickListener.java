/*
 * Does nothing on click; the button still closes the dialog, because AlertDialog dismisses itself
 * after any button press.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class WindowsNoOpClickListener implements DialogInterface.OnClickListener {
    WindowsNoOpClickListener(WindowsManager manager) {
        this.manager = manager;
    }

    final WindowsManager manager;

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
