/*
 * Stores the chosen outgoing position in CapitalTransfer.outIndex, then has the transfer screen
 * refresh the balance it shows.
 */
package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** The account money goes out of; its balance is shown. */
class AccountOutSelectListener implements AdapterView.OnItemSelectedListener {
    final CapitalTransfer transfer;

    AccountOutSelectListener(CapitalTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.transfer.outIndex = position;
        this.transfer.showSelectedBalance();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
