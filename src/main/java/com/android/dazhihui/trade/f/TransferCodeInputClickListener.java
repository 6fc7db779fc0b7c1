package com.android.dazhihui.trade.f;

import android.view.View;

/** Opens the list of the margin holder accounts under the field. */
class TransferCodeInputClickListener implements View.OnClickListener {
    final MarColTransfer transfer;

    TransferCodeInputClickListener(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onClick(View v) {
        this.transfer.codeInput.showDropDown();
    }
}
