/*
 * Routes messages on the looper it is given: a message whose what is 256 makes it post the owning
 * DischargeService's updateTask to run on that looper, and every other message goes to the default
 * Handler behaviour.
 */
package com.android.dazhihui.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TrafficHandler extends Handler {
    final DischargeService service;

    TrafficHandler(DischargeService dischargeService, Looper looper) {
        super(looper);
        this.service = dischargeService;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 256:
                post(this.service.updateTask);
                return;
            default:
                super.handleMessage(paramMessage);
                return;
        }
    }
}
