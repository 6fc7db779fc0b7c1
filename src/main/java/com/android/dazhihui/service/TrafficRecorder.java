/*
 * Measures how many bytes one app uid received during a five-second window and adds that amount to
 * running day, month and total counters in the service's shared preferences. AppState.brokerReady
 * chooses between two key sets. After recording, and only while the service's running flag is
 * still set, it sends message 256 to the service handler, which TrafficHandler turns into a post
 * of the service's updateTask. Clearing running therefore ends the cycle at its next check.
 */
package com.android.dazhihui.service;

import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Message;

import com.android.dazhihui.AppState;

class TrafficRecorder implements Runnable {
    final DischargeService service;

    TrafficRecorder(DischargeService dischargeService) {
        this.service = dischargeService;
    }

    @Override
    public void run() {
        if (this.service.running) {
            // The sleep blocks whatever thread runs this task for the full window; if it is
            // interrupted, the window is simply shorter.
            long startBytes = TrafficStats.getUidRxBytes(AppState.brokerCount);
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // For example, readings of 10,000 and then 14,096 give 4,096 bytes, which is added to
            // each of the three counters.
            long trafficwork = TrafficStats.getUidRxBytes(AppState.brokerCount) - startBytes;
            // A zero or negative difference writes nothing, so the stored counters never go down.
            if (trafficwork > 0) {
                if (AppState.brokerReady) {
                    long tempDay = this.service.prefs.getLong("day_bytes", 0);
                    long tempMonth = this.service.prefs.getLong("month_bytes", 0);
                    long tempAll = this.service.prefs.getLong("all_bytes", 0);
                    SharedPreferences.Editor edit = this.service.prefs.edit();
                    edit.putLong("day_bytes", tempDay + trafficwork);
                    edit.putLong("month_bytes", tempMonth + trafficwork);
                    edit.putLong("all_bytes", tempAll + trafficwork);
                    edit.commit();
                } else {
                    long tempDay = this.service.prefs.getLong("sim_day_bytes", 0);
                    long tempMonth = this.service.prefs.getLong("sim_month_bytes", 0);
                    long tempAll = this.service.prefs.getLong("sim_all_bytes", 0);
                    SharedPreferences.Editor edit = this.service.prefs.edit();
                    edit.putLong("sim_day_bytes", tempDay + trafficwork);
                    edit.putLong("sim_month_bytes", tempMonth + trafficwork);
                    edit.putLong("sim_all_bytes", tempAll + trafficwork);
                    edit.commit();
                }
            }
            // running is checked again because it may have been cleared during the sleep; without
            // this check, a stopped service would keep rescheduling itself.
            if (this.service.running) {
                Message msg = Message.obtain();
                msg.what = 256;
                this.service.handler.sendMessage(msg);
            }
        }
    }
}
