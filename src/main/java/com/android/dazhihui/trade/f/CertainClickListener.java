package com.android.dazhihui.trade.f;

import android.view.View;

/** The order button: a complete code and a share amount are needed before the order is sent. */
class CertainClickListener implements View.OnClickListener {
    final FundMS fund;

    CertainClickListener(FundMS fund) {
        this.fund = fund;
    }

    @Override
    public void onClick(View v) {
        if (this.fund.codeText.length() != 6) {
            this.fund.showMessage("　　基金代码须为完整 6 位。");
        } else if (this.fund.doEdit.getText().length() == 0) {
            this.fund.showMessage("　　请输入份额。");
        } else {
            this.fund.submitOrder();
        }
    }
}
