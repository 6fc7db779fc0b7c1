/*
 * Maps the chosen spinner position through CapitalTransfer.moneyTypeCodes to a currency code,
 * refills the account lists for it, then refreshes the adapters and the balance.
 */
package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** Switches both account lists to the accounts of the chosen currency and shows the balance. */
class MoneyTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final CapitalTransfer transfer;

    MoneyTypeSelectListener(CapitalTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions must line up with moneyTypeCodes. A code other than "0", "1" or "2" leaves the
        // lists unchanged but still refreshes them.
        String code = (String) this.transfer.moneyTypeCodes.get(position);
        if (code.equals("0")) {
            this.transfer.showType0Accounts();
        } else if (code.equals("1")) {
            this.transfer.showType1Accounts();
        } else if (code.equals("2")) {
            this.transfer.showType2Accounts();
        }
        this.transfer.refreshAdapters();
        this.transfer.showSelectedBalance();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
