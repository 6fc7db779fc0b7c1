package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** Ticks and unticks the shareholder accounts the agreement is signed for; result[i] is item i. */
class AccountCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    final SignProtocol sign;
    private final String[] result;

    AccountCheckListener(SignProtocol sign, String[] result) {
        this.sign = sign;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            this.sign.m_setSelectAccout.add(this.result[which]);
        } else {
            this.sign.m_setSelectAccout.remove(this.result[which]);
        }
    }
}
