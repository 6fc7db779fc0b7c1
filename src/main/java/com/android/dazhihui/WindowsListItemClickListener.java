package com.android.dazhihui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a list item: passes the menu title and the chosen position on, then cancels the dialog.
 */
class WindowsListItemClickListener implements AdapterView.OnItemClickListener {
    WindowsListItemClickListener(WindowsManager manager) {
        this.manager = manager;
    }

    final WindowsManager manager;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        manager.onAlertAction(manager.alertTitle, position);
        // cancel() rather than dismiss(), so the dialog's cancel listener also runs.
        manager.alertDialog.cancel();
    }
}
