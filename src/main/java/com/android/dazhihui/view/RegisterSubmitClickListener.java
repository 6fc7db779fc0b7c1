/*
 * Reads the trimmed account and password, stores two settings, and checks both lengths before
 * logging in.
 */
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

    public void onClick(View view) {
        screen.userNameInput = screen.etAccount.getText().toString().trim();
        screen.passwordInput = screen.etPassword.getText().toString().trim();
        // These two values are saved on every submit, before the length checks and whatever their
        // outcome.
        screen.rms.putInt("MARK_NAME", AppState.itemWidth);
        screen.rms.close();
        screen.rms.putInt("AUTO_LOGIN", AppState.marginX);
        screen.rms.close();
        // The too-long check runs first, so a 60-character account with a 2-character password
        // gets the too-long message. Either failure clears both fields.
        if (screen.userNameInput.length() > 50 || screen.passwordInput.length() > 20) {
            Toast.makeText(screen, screen.getString(R.string.toolongpassword), Toast.LENGTH_SHORT).show();
            screen.etAccount.setText("");
            screen.etPassword.setText("");
        } else if (screen.userNameInput.length() < 4 || screen.passwordInput.length() < 4) {
            Toast.makeText(screen, screen.getString(R.string.tooshortpassword), Toast.LENGTH_SHORT).show();
            screen.etAccount.setText("");
            screen.etPassword.setText("");
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) screen.getSystemService("input_method");
            // Both keyboards are hidden before the request so that neither covers the result.
            inputMethodManager.hideSoftInputFromWindow(screen.etAccount.getWindowToken(), 2);
            inputMethodManager.hideSoftInputFromWindow(screen.etPassword.getWindowToken(), 2);
            // flowMode 0: a login the user started, so its result is shown.
            screen.flowMode = 0;
            screen.sendLoginRequest();
        }
    }
}
