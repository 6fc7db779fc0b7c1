package com.android.dazhihui.trade.f;

import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.dongfangzq.dzh.R;

/**
 * Shows an agreement or contract chosen in CashBaoQuirys (id_Mark 12376 e-sign agreements, 12382
 * asset-plan contracts) and signs it with the function after the list's reply (id_Mark + 2), sending
 * the row's account type, fund, company, sign type, agreement and call argument.
 */
public class CashBaoElectronSign extends CashBaoReserve {
    @Override
    int layoutId() {
        return R.layout.trade_cashbao_sign;
    }

    @Override
    void initForm() {
        this.titleBar.setTitleText(this.extras.getString("id_protocol"));
        ((TextView) findViewById(R.id.sign_text)).setText(this.extras.getString("id_prompttext") + "\n\n"
                + this.extras.getString("id_document"));
        ((Button) findViewById(R.id.form_submit)).setText(R.string.trade_f_sign);
    }

    @Override
    TradeResponse buildOrder() {
        return TradeHelper.buildQueryPacket(String.valueOf(this.extras.getInt("id_Mark") + 2))
                .put("1021", this.extras.getString("id_accounttype")).put("1090", this.extras.getString("id_fundcode"))
                .put("1115", this.extras.getString("id_fundcompany")).put("1819", this.extras.getString("id_signtype"))
                .put("1864", this.extras.getString("id_protocol")).put("1800", this.extras.getString("id_callARG"));
    }
}
