package com.android.dazhihui.trade.f;

/** Shows a message of FundMS on the UI thread. */
class MessageRunnable implements Runnable {
    final FundMS fund;
    private final String msg;

    MessageRunnable(FundMS fund, String msg) {
        this.fund = fund;
        this.msg = msg;
    }

    @Override
    public void run() {
        this.fund.showToast(this.msg);
    }
}
