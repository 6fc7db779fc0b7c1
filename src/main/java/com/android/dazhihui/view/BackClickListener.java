/*
 * The back button returns to the previous step when the screen id is 500, 501, 502 or 503, and
 * closes the registration screen for any other id.
 */
package com.android.dazhihui.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final RegisterScreen screen;

    BackClickListener(RegisterScreen registerScreen) {
        this.screen = registerScreen;
    }

    public void onClick(View view) {
        if (screen.screenId == 500 || screen.screenId == 502 || screen.screenId == 501 || screen.screenId == 503) {
            screen.goBack();
        } else {
            screen.finish();
        }
    }
}
