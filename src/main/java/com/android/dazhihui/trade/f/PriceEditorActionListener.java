package com.android.dazhihui.trade.f;

import android.view.KeyEvent;
import android.widget.TextView;

/** The Done key of the price field asks for the quantity at the price entered. */
class PriceEditorActionListener implements TextView.OnEditorActionListener {
    final MarEntrust entrust;

    PriceEditorActionListener(MarEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE; false lets the keyboard close as usual.
        if (actionId == 6 && this.entrust.stockCodeEdit.getText().length() == 6) {
            this.entrust.requestOrder();
        }
        return false;
    }
}
