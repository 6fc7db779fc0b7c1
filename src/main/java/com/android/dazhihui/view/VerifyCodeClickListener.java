/*
 * Only a code of exactly 6 characters, untrimmed, is stored and sent for verification; any other
 * length is ignored without a message.
 */
package com.android.dazhihui.view;

import android.view.View;

class VerifyCodeClickListener implements View.OnClickListener {
    final RegisterScreen screen;

    VerifyCodeClickListener(RegisterScreen registerScreen) {
        this.screen = registerScreen;
    }

    public void onClick(View view) {
        String obj = screen.etSmsCode.getText().toString();
        if (obj.length() == 6) {
            screen.verifyCode = obj;
            screen.sendVerifyCode();
        }
    }
}
