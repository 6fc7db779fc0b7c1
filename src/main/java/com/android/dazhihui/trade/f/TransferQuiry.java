package com.android.dazhihui.trade.f;

import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.util.TradeHelper;

/**
 * The bank transfers over a date range (11124). With value1403 "1" (login reply 1403) the user picks
 * the range first; otherwise the last thirty days are asked for.
 */
public class TransferQuiry extends QueryTable {
    public static String value1403;

    @Override
    void setup() {
        this.funcId = 11124;
        useFields(TradeLogin.labels11125, TradeLogin.keys11125,
                new String[] { "转账日期", "银行名称", "转账类型", "转账金额", "币种" },
                new String[] { "1046", "1187", "1193", "1192", "1028" });
        this.titleBar.setTitleText("转账查询");
        this.startDate = TradeHelper.dateThirtyDaysAgo();
        this.endDate = TradeHelper.todayDateString();
    }

    @Override
    boolean asksDates() {
        return "1".equals(value1403);
    }
}
