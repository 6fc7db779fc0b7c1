package com.android.dazhihui;

import android.view.View;

/**
 * Checks the two date fields in order: both present (error 0), both exactly 8 characters (error
 * 1), start not after end (error 2). Only the first failure is reported. If all checks pass,
 * the dates go back to the caller.
 */
class DateActivityConfirmClickListener implements View.OnClickListener {
    DateActivityConfirmClickListener(DateActivity activity) {
        this.activity = activity;
    }

    final DateActivity activity;

    @Override
    public void onClick(View v) {
        if (activity.startText.getText().toString().length() == 0 || activity.endText.getText().toString().length() == 0) {
            activity.showError(0);
        } else if (activity.startText.getText().toString().length() != 8 || activity.endText.getText().toString().length() != 8) {
            activity.showError(1);
        } else if (activity.startText.getText().toString().compareTo(activity.endText.getText().toString()) > 0) {
            activity.showError(2);
        } else {
            activity.returnDates();
        }
    }
}
