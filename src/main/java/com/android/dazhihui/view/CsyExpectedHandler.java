/*
 * Handler that relays each message's what code to the screen's messageListener on this handler's
 * thread; messages arriving while no listener is set are dropped.
 */
package com.android.dazhihui.view;

import android.os.Handler;
import android.os.Message;

class CsyExpectedHandler extends Handler {
    final CsyExpectedScreen screen;

    CsyExpectedHandler(final CsyExpectedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        if (this.screen.messageListener != null)
            this.screen.messageListener.onMessage(paramMessage.what);
    }
}
