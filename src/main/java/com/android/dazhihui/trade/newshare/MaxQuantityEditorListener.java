/*
 * On an editor action, recomputes the largest quantity in whole hundreds that the available funds
 * can buy at the entered price.
 */
package com.android.dazhihui.trade.newshare;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.dazhihui.util.BitmapLoader;

class MaxQuantityEditorListener implements TextView.OnEditorActionListener {
    final NewShareEntrust entrust;

    MaxQuantityEditorListener(NewShareEntrust newShareEntrust) {
        this.entrust = newShareEntrust;
    }

    @Override
    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
        // Action id 6 is EditorInfo.IME_ACTION_DONE. The recompute also needs a shown stock name,
        // positive funds and a positive price.
        if (actionId == 6 && this.entrust.stockNameView.getText().toString() != null && !this.entrust.stockNameView.getText().toString().equals("") && this.entrust.availableFunds > 0.0d && BitmapLoader.toDouble(this.entrust.priceInput.getText().toString()) > 0.0d) {
            // With funds 10000 and price 12.34: 10000 / 12.34 / 100 = 8.10, which truncates to 8
            // and gives 800.
            this.entrust.maxQuantityView.setText(new StringBuilder(String.valueOf(((long) (this.entrust.availableFunds / BitmapLoader.toDouble(this.entrust.priceInput.getText().toString()) / 100.0d)) * 100)).toString());
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
