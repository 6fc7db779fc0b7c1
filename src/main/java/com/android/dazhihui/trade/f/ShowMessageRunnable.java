package com.android.dazhihui.trade.f;

/** Shows a message of ThreeEntrust on the UI thread. */
class ShowMessageRunnable implements Runnable {
    final ThreeEntrust entrust;
    private final String msg;

    ShowMessageRunnable(ThreeEntrust entrust, String msg) {
        this.entrust = entrust;
        this.msg = msg;
    }

    @Override
    public void run() {
        this.entrust.showMessage(this.msg);
    }
}
