package com.android.dazhihui.trade.f;

/** The code lookup of the confirmation-order layout (screens 4 and 5). */
class ConfirmTradeCodeWatcher extends EntrustCodeWatcher {
    ConfirmTradeCodeWatcher(ThreeEntrust entrust) {
        super(entrust);
    }
}
