package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** The direction sent as 1026 is the position: 0 credit to ordinary, 1 ordinary to credit. */
class TransferDirectionSelectedListener implements AdapterView.OnItemSelectedListener {
    final MarColTransfer transfer;

    TransferDirectionSelectedListener(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.transfer.direction = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
