package com.android.dazhihui.trade.f;

import android.view.View;

/**
 * The two buttons of the internal transfer: confirm shows the transfer for confirmation, back
 * closes the screen.
 */
class ButtonClickListener implements View.OnClickListener {
    final CapitalTransfer transfer;

    ButtonClickListener(CapitalTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onClick(View v) {
        if (v == this.transfer.confirmButton) {
            this.transfer.onConfirmClick();
        } else {
            this.transfer.finish();
        }
    }
}
