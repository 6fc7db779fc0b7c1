/*
 * Hides the keyboard for both fields, opens the registration web page, and then closes the current
 * screen.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.Utils;

class ShareClickListener implements View.OnClickListener {
    final RegisterScreen screen;

    ShareClickListener(RegisterScreen registerScreen) {
        this.screen = registerScreen;
    }

    public void onClick(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) screen.getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(screen.etAccount.getWindowToken(), 2);
        inputMethodManager.hideSoftInputFromWindow(screen.etPassword.getWindowToken(), 2);
        String str = "http://community.example/market/register";
        // A nonzero loginState is added as a /from/<state>/ path, so state 3 gives the base page
        // plus /from/3/; state 0 uses the base page alone.
        if (AppState.loginState != 0) {
            str = new StringBuilder(String.valueOf("http://community.example/market/register")).append("/from/").append(AppState.loginState).append("/").toString();
        }
        Utils.openUrl(screen, null, str, null);
        screen.finish();
    }
}
