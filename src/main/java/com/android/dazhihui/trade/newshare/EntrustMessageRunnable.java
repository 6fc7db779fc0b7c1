/*
 * Wraps one showMessage call with a fixed text as a Runnable, so the call can run later wherever a
 * Runnable is accepted.
 */
package com.android.dazhihui.trade.newshare;

class EntrustMessageRunnable implements Runnable {
    final NewShareEntrust entrust;
    private final String msg;

    EntrustMessageRunnable(NewShareEntrust newShareEntrust, String msg) {
        this.entrust = newShareEntrust;
        this.msg = msg;
    }

    @Override
    public void run() {
        this.entrust.showMessage(this.msg);
    }
}
