package com.android.dazhihui.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.dongfangzq.dzh.R;

class RegisterSubmitClickListener implements View.OnClickListener {
    final RegisterScreen screen;

    RegisterSubmitClickListener(RegisterScreen registerScreen) {
        this.screen = registerScreen;
    }

    /**
     * MARK_NAME and AUTO_LOGIN are stored before validation runs, so they are saved even when the
     * input is rejected below.
     */
    public void onClick(View view) {
        screen.accountName = screen.accountInput.getText().toString().trim();
        screen.password = screen.passwordInput.getText().toString().trim();
        screen.rmsAdapter.putInt("MARK_NAME", AppState.itemWidth);
        screen.rmsAdapter.close();
        screen.rmsAdapter.putInt("AUTO_LOGIN", AppState.marginX);
        screen.rmsAdapter.close();
        // After trimming, the account must be 4 to 50 characters and the password 4 to 20. If
        // either is out of range, both fields are cleared.
        if (screen.accountName.length() > 50 || screen.password.length() > 20) {
            Toast.makeText(screen, screen.getString(R.string.toolongpassword), Toast.LENGTH_SHORT).show();
            screen.accountInput.setText("");
            screen.passwordInput.setText("");
        } else if (screen.accountName.length() < 4 || screen.password.length() < 4) {
            Toast.makeText(screen, screen.getString(R.string.tooshortpassword), Toast.LENGTH_SHORT).show();
            screen.accountInput.setText("");
            screen.passwordInput.setText("");
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) screen.getSystemService("input_method");
            // Flag 2 is HIDE_NOT_ALWAYS.
            inputMethodManager.hideSoftInputFromWindow(screen.accountField.getWindowToken(), 2);
            inputMethodManager.hideSoftInputFromWindow(screen.passwordField.getWindowToken(), 2);
            // Resets the count so this submission starts from zero.
            screen.requestCount = 0;
            screen.submitRegister();
        }
    }
}
