/*
 * Records the receiving account's spinner position in CapitalTransfer.inIndex; unlike the outgoing
 * side, nothing else is refreshed.
 */
package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** The account money goes into. */
class AccountInSelectListener implements AdapterView.OnItemSelectedListener {
    final CapitalTransfer transfer;

    AccountInSelectListener(CapitalTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.transfer.inIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
