/*
 * Asks the activity to show its managed dialog with id 0 on each click; the end counterpart uses
 * id 1.
 */
package com.android.dazhihui;

import android.view.View;

class DateActivityStartPickClickListener implements View.OnClickListener {
    DateActivityStartPickClickListener(DateActivity activity) {
        this.activity = activity;
    }

    final DateActivity activity;

    @Override
    public void onClick(View view) {
        activity.showDialog(0);
    }
}
