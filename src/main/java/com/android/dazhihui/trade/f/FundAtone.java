package com.android.dazhihui.trade.f;

import android.widget.EditText;

import com.dongfangzq.dzh.R;

/** Redeems the shares of a held fund: the fund order of FundMS with entrust type 11, code "codes". */
public class FundAtone extends FundMS {
    @Override
    public void initContent() {
        getIntent().putExtra("mark", 11).putExtra("name", "基金赎回");
        super.initContent();
        // The code watcher looks the fund up as soon as the code is set.
        ((EditText) findViewById(R.id.fundms_code)).setText(getIntent().getStringExtra("codes"));
    }
}
