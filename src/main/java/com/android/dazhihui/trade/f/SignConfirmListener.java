package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** Signs the agreement; can is the flag of the 12332 reply ("1": for the ticked accounts). */
class SignConfirmListener implements DialogInterface.OnClickListener {
    final SignProtocol sign;
    private final String can;

    SignConfirmListener(SignProtocol sign, String can) {
        this.sign = sign;
        this.can = can;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.sign.sendSign(this.can);
    }
}
