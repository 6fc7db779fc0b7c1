/*
 * Confirm button of the account picker: it reads SignProtocol's shared m_setSelectAccout, which
 * AccountCheckListener fills, and either warns or calls getDialog with the stored text and can.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** Once at least one account is ticked, shows the agreement text for signing. */
class AccountPickConfirmListener implements DialogInterface.OnClickListener {
    final SignProtocol sign;
    private final String text;
    private final String can;

    AccountPickConfirmListener(SignProtocol sign, String text, String can) {
        this.sign = sign;
        this.text = text;
        this.can = can;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.sign.m_setSelectAccout.isEmpty()) {
            this.sign.showMessage("请选择股东帐号");
        } else {
            this.sign.getDialog(this.text, this.can);
        }
    }
}
