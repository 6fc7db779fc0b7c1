/*
 * Copies the picked date into the activity's endYear, endMonth and endDay, then calls updateEnd to
 * refresh the end field. DatePicker supplies the month zero-based.
 */
package com.android.dazhihui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateActivityEndDateSetListener implements DatePickerDialog.OnDateSetListener {
    DateActivityEndDateSetListener(DateActivity activity) {
        this.activity = activity;
    }

    final DateActivity activity;

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        activity.endYear = year;
        activity.endMonth = month;
        activity.endDay = day;
        activity.updateEnd();
    }
}
