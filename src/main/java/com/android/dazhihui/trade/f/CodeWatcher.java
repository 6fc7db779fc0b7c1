package com.android.dazhihui.trade.f;

import android.text.Editable;
import android.text.TextWatcher;

/** A full six-digit fund code is looked up; a shorter one clears the name and the shares. */
class CodeWatcher implements TextWatcher {
    final FundMS fund;

    CodeWatcher(FundMS fund) {
        this.fund = fund;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.fund.codeText = s.toString();
        if (s.length() == 6) {
            this.fund.queryFund();
        } else {
            this.fund.nameEdit.setText("");
            this.fund.canEdit.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
