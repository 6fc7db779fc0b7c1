/*
 * Asks the activity to show its managed dialog with id 1 on each click; the start counterpart uses
 * id 0.
 */
package com.android.dazhihui;

import android.view.View;

class DateActivityEndPickClickListener implements View.OnClickListener {
    DateActivityEndPickClickListener(DateActivity activity) {
        this.activity = activity;
    }

    final DateActivity activity;

    @Override
    public void onClick(View view) {
        activity.showDialog(1);
    }
}
