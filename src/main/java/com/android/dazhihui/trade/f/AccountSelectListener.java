package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/** A new account asks again for the quantity it can trade once a full code is entered. */
class AccountSelectListener implements AdapterView.OnItemSelectedListener {
    final MarEntrust entrust;

    AccountSelectListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.entrust.accountIndex = position;
        if (this.entrust.stockCodeEdit.getText().length() == 6) {
            this.entrust.needsRefresh = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
