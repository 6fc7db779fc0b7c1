package com.android.dazhihui.trade.f;

import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.util.TradeHelper;

/**
 * The fund companies (11926); tapping one asks to open a fund account with it (11924 with the
 * company code 1089).
 */
public class FundCompanyTable extends QueryTable {
    @Override
    void setup() {
        this.funcId = 11926;
        useFields(TradeLogin.labels11927, TradeLogin.keys11927, new String[] { "基金公司名称", "基金公司代码" },
                new String[] { "1115", "1089" });
        this.titleBar.setTitleText("基金公司开户");
    }

    @Override
    public void onTableRowClick() {
        if (rowText() != null) {
            confirm("您确认开户吗？", TradeHelper.buildQueryPacket("11924").put("1089", selected("1089")));
        }
    }
}
