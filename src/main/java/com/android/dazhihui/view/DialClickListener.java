/*
 * Places a phone call at once, without the dialer's confirmation step, to the number in the
 * phonenumber string resource; ACTION_CALL needs the call permission.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dongfangzq.dzh.R;

class DialClickListener implements View.OnClickListener {
    final RegisterScreen screen;

    DialClickListener(RegisterScreen registerScreen) {
        this.screen = registerScreen;
    }

    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + screen.getString(R.string.phonenumber)));
        screen.startActivity(intent);
    }
}
