package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

/**
 * The exchange rows: Shanghai (position 0) asks for the agreement with account type "3" (沪A),
 * Shenzhen with "2" (深A).
 */
class ExchangeItemClickListener implements AdapterView.OnItemClickListener {
    final SignProtocol sign;

    ExchangeItemClickListener(SignProtocol sign) {
        this.sign = sign;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.sign.showStock(position == 0 ? "3" : "2");
    }
}
