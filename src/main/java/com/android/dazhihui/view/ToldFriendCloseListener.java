/*
 * Click handler that finishes ToldFriendScreen, closing it without reading or sending any input.
 */
package com.android.dazhihui.view;

import android.view.View;

class ToldFriendCloseListener implements View.OnClickListener {
    final ToldFriendScreen screen;

    ToldFriendCloseListener(final ToldFriendScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View paramView) {
        this.screen.finish();
    }
}
