package com.android.dazhihui.trade.f;

/** Shows an error of CapitalTransfer on the UI thread. */
class ShowErrorTask implements Runnable {
    final CapitalTransfer transfer;
    private final String msg;

    ShowErrorTask(CapitalTransfer transfer, String msg) {
        this.transfer = transfer;
        this.msg = msg;
    }

    @Override
    public void run() {
        this.transfer.showError(this.msg);
    }
}
