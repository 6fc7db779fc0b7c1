/*
 * Lets the user pick a query's start and end dates, first filled with today's date, and returns
 * both as 8-digit text. onCreate builds the layout in code: two rows, each holding a text box and
 * a pick button, then a confirm button. The pick and confirm listeners receive this activity. The
 * picked values live in the six int fields, and updateStart and updateEnd copy them into the
 * boxes. showError and returnDates are package-private, reachable from those listeners.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dongfangzq.dzh.R;

import java.util.Calendar;

/**
 * Picks the start and end date of a query (yyyyMMdd) and returns them to the caller as the extras
 * "startDate" and "endDate" of a RESULT_OK.
 */
public class DateActivity extends Activity {
    EditText startText;
    EditText endText;
    /** Months are zero-based, as DatePicker gives them. */
    int startYear, startMonth, startDay;
    int endYear, endMonth, endDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.date_title);
        Calendar today = Calendar.getInstance();
        startYear = endYear = today.get(Calendar.YEAR);
        startMonth = endMonth = today.get(Calendar.MONTH);
        startDay = endDay = today.get(Calendar.DAY_OF_MONTH);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // addRow must run before updateStart and updateEnd below, because those write into the
        // text boxes it returns.
        startText = addRow(layout, R.string.date_start, new DateActivityStartPickClickListener(this));
        endText = addRow(layout, R.string.date_end, new DateActivityEndPickClickListener(this));
        Button confirm = new Button(this);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(new DateActivityConfirmClickListener(this));
        layout.addView(confirm);
        setContentView(layout);
        updateStart();
        updateEnd();
    }

    /**
     * Width 0 with weight 1 lets the text box take all the row's width that the pick button leaves
     * free.
     */
    private EditText addRow(LinearLayout layout, int hint, View.OnClickListener pick) {
        LinearLayout row = new LinearLayout(this);
        EditText text = new EditText(this);
        text.setHint(hint);
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button button = new Button(this);
        button.setText(R.string.date_pick);
        button.setOnClickListener(pick);
        row.addView(button);
        layout.addView(row);
        return text;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 opens the start picker; any other id opens the end picker. Managed dialogs call
        // this once per id and reuse the result, so a picker starts from the fields as they stood
        // when it was first shown.
        if (id == 0) {
            return new DatePickerDialog(this, new DateActivityDateSetListener(this), startYear, startMonth, startDay);
        }
        return new DatePickerDialog(this, new DateActivityEndDateSetListener(this), endYear, endMonth, endDay);
    }

    void updateStart() {
        startText.setText(format(startYear, startMonth, startDay));
    }

    void updateEnd() {
        endText.setText(format(endYear, endMonth, endDay));
    }

    private static String format(int year, int month, int day) {
        // Pads to four digits of year and two each of month and day, adding one to the zero-based
        // month, so month 0 prints as "01".
        return String.format("%04d%02d%02d", year, month + 1, day);
    }

    /** 0: a date is missing, 1: a date is not 8 digits, 2: start after end. */
    void showError(int error) {
        // The code is an index into the date_errors array, so a value outside the array throws
        // instead of showing a toast.
        Toast.makeText(this, getResources().getStringArray(R.array.date_errors)[error], Toast.LENGTH_SHORT).show();
    }

    void returnDates() {
        Intent data = new Intent();
        // Sends the text boxes' contents rather than the int fields, so a date typed by hand is
        // returned exactly as typed, even if it is not 8 digits.
        data.putExtra("startDate", startText.getText().toString());
        data.putExtra("endDate", endText.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
