/*
 * Retrying returns the registration screen to its previous step through goBack, whatever its
 * screen id.
 */
package com.android.dazhihui.view;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final RegisterScreen screen;

    RetryClickListener(RegisterScreen registerScreen) {
        this.screen = registerScreen;
    }

    public void onClick(View view) {
        screen.goBack();
    }
}
