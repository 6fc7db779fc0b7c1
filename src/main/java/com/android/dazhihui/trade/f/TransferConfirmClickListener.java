package com.android.dazhihui.trade.f;

import android.view.View;

/**
 * The transfer button: code and amount must be filled in and the code complete before the transfer
 * is shown for confirmation.
 */
class TransferConfirmClickListener implements View.OnClickListener {
    final MarColTransfer transfer;

    TransferConfirmClickListener(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onClick(View v) {
        String code = this.transfer.codeEdit.getText().toString();
        if (code.length() == 0 || this.transfer.amountEdit.getText().length() == 0) {
            this.transfer.showInputError(0);
        } else if (code.length() != 6) {
            this.transfer.showInputError(1);
        } else {
            this.transfer.showConfirmDialog();
        }
    }
}
