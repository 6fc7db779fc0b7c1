/*
 * Polls the single-stock screen every 500 ms until its stopped flag is set. It counts passes and,
 * while a check is pending, records whether currentValue has moved away from previousValue.
 */
package com.android.dazhihui.trade.newshare;

import android.util.Log;

class PriceRefreshThread extends Thread {
    final NewShareEntrust entrust;
    public boolean checkPending;
    public boolean changed;
    public boolean enabled;
    public int elapsedTicks;
    public int tickCount;

    PriceRefreshThread(NewShareEntrust newShareEntrust) {
        this.entrust = newShareEntrust;
        this.tickCount = 0;
        this.checkPending = false;
        this.changed = false;
        this.elapsedTicks = 0;
        this.enabled = false;
    }

    @Override
    public void run() {
        // Ticks every 500 ms until the screen signals it is stopped
        while (!this.entrust.stopped) {
            // tickCount is only ever incremented in this class, so the comparison runs on the
            // fifth pass, about 2 s after tickCount was last 0.
            if (this.checkPending && this.tickCount == 4) {
                // equals is called on currentValue, so currentValue must be non-null whenever a
                // check is pending.
                if (!this.entrust.currentValue.equals(this.entrust.previousValue)) {
                    this.changed = true;
                    this.entrust.previousValue = this.entrust.currentValue;
                }
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.e("EntrustNew", e.toString());
            }
            this.tickCount++;
            this.elapsedTicks++;
        }
    }
}
