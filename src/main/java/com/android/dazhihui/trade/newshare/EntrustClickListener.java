/*
 * Click handler that calls the single-stock screen's submitEntrust on any click, whichever view it
 * is attached to.
 */
package com.android.dazhihui.trade.newshare;

import android.view.View;

class EntrustClickListener implements View.OnClickListener {
    final NewShareEntrust entrust;

    EntrustClickListener(NewShareEntrust newShareEntrust) {
        this.entrust = newShareEntrust;
    }

    @Override
    public void onClick(View v) {
        this.entrust.submitEntrust();
    }
}
