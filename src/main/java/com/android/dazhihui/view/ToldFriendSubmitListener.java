/*
 * Submits only when the input text is exactly 11 characters long; any other length, empty
 * included, sends nothing and gives no feedback here.
 */
package com.android.dazhihui.view;

import android.view.View;

class ToldFriendSubmitListener implements View.OnClickListener {
    final ToldFriendScreen screen;

    ToldFriendSubmitListener(final ToldFriendScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View paramView) {
        if (this.screen.contentInput.getText().toString().length() == 11)
            this.screen.sendMessage();
    }
}
