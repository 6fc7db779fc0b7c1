package com.android.dazhihui.trade.f;

/** Shows a message of MarEntrust on the UI thread. */
class MessageShowRunnable implements Runnable {
    final MarEntrust entrust;
    private final String msg;

    MessageShowRunnable(MarEntrust entrust, String msg) {
        this.entrust = entrust;
        this.msg = msg;
    }

    @Override
    public void run() {
        this.entrust.showToast(this.msg);
    }
}
