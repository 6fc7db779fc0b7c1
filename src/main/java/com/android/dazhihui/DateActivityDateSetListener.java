/*
 * Copies the picked date into the activity's startYear, startMonth and startDay, then calls
 * updateStart so the start field shows it. DatePicker supplies the month zero-based.
 */
package com.android.dazhihui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateActivityDateSetListener implements DatePickerDialog.OnDateSetListener {
    DateActivityDateSetListener(DateActivity activity) {
        this.activity = activity;
    }

    final DateActivity activity;

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        activity.startYear = year;
        activity.startMonth = month;
        activity.startDay = day;
        activity.updateStart();
    }
}
