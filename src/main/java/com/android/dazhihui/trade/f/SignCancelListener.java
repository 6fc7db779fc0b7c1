/*
 * A dialog button listener that only dismisses the dialog; the SignProtocol it holds is not called
 * here, whichever button was pressed.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** Cancel of signing: the agreement stays unsigned. */
class SignCancelListener implements DialogInterface.OnClickListener {
    final SignProtocol sign;

    SignCancelListener(SignProtocol sign) {
        this.sign = sign;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
