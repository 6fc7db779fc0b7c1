/*
 * Runs one timer tick on the looper thread each time the worker posts a message. It stamps
 * AppState.hbRecvTime and the current hour. It then either drives the current screen's timer
 * hooks, heartbeat and idle check, or, when only a warning service is set, polls that service
 * depending on the time of day. In both cases the dispatcher then processes its pending work.
 */
package com.android.dazhihui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.dazhihui.view.InitScreen;

import java.util.GregorianCalendar;

class ScreenTimerHandler extends Handler {
    final ScreenTimer timer;

    ScreenTimerHandler(ScreenTimer screenTimer, Looper looper) {
        super(looper);
        this.timer = screenTimer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.timer.running) {
            // All interval checks in this tick, including those in runScreenTasks, measure from
            // this one timestamp.
            AppState.hbRecvTime = System.currentTimeMillis();
            this.timer.calendar = new GregorianCalendar();
            // The value 11 is Calendar.HOUR_OF_DAY, which gives 0 to 23.
            this.timer.hour = this.timer.calendar.get(11);
            if (this.timer.screen == null && this.timer.service == null) {
                // With neither a screen nor a service attached, the dispatcher is not processed
                // either.
                return;
            }
            if (this.timer.screen != null) {
                if (this.timer.screen.lastActiveTime == 0) {
                    this.timer.screen.lastActiveTime = System.currentTimeMillis();
                }
                this.timer.screen.preTimer();
                this.timer.screen.onTimer();
                this.timer.screen.postTimer();
                this.timer.runScreenTasks();
                if (!(this.timer.screen instanceof InitScreen)) {
                    // AppState.timeoutMs is multiplied by 1000, so it counts seconds here; a value
                    // of 30 gives a heartbeat every 30000 ms.
                    if (AppState.hbRecvTime - this.timer.lastHeartbeatTime > ((long) (AppState.timeoutMs * 1000))) {
                        this.timer.screen.sendHeartbeat();
                        this.timer.lastHeartbeatTime = AppState.hbRecvTime;
                    }
                }
                // idleTimeout is also counted in seconds. Once it is exceeded, the dispatcher is
                // reset before the screen handles the timeout.
                if (AppState.hbRecvTime - this.timer.screen.lastActiveTime >= ((long) (this.timer.screen.idleTimeout * 1000))) {
                    this.timer.dispatcher.reset();
                    this.timer.screen.onIdleTimeout();
                }
            } else if (this.timer.service != null) {
                // the warning service only polls between 8:00 and 17:59
                if (this.timer.hour < 8 || this.timer.hour > 17) {
                    this.timer.dispatcher.close();
                } else if (AppState.dataList != null && AppState.dataList.size() == 0) {
                    // A non-null, empty dataList switches the service to acknowledgements every
                    // maxCacheSize seconds. A null or non-empty list gets the heartbeat every
                    // timeoutMs seconds instead, and both branches share lastTaskTime.
                    if (AppState.hbRecvTime - this.timer.lastTaskTime > ((long) (AppState.maxCacheSize * 1000))) {
                        this.timer.service.sendWarnAck();
                        this.timer.lastTaskTime = AppState.hbRecvTime;
                    }
                } else if (AppState.hbRecvTime - this.timer.lastTaskTime > ((long) (AppState.timeoutMs * 1000))) {
                    this.timer.service.sendWarningHeart();
                    this.timer.lastTaskTime = AppState.hbRecvTime;
                }
            }
            this.timer.dispatcher.process();
            this.timer.dispatcher.processQueue();
        }
    }
}
