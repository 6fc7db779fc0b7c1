package com.android.dazhihui.trade.f;

/** The order button of the confirmation-order layout (screens 4 and 5), with the same checks. */
class ConfirmTradeButtonListener extends EntrustButtonListener {
    ConfirmTradeButtonListener(ThreeEntrust entrust) {
        super(entrust);
    }
}
