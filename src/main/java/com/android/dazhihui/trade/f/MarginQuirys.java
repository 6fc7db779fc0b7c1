package com.android.dazhihui.trade.f;

import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.util.TradeHelper;

/**
 * The margin queries, picked by the "margin_trading_mark" extra: 401 to 412 are the rows of the
 * combined query menu (MarComQuiry), 413 to 416 those of the contract menu (MarContrQue). The
 * history marks (404, 406, 412) ask for a date range when value1402 (login reply 1402) is "1".
 */
public class MarginQuirys extends QueryTable {
    public static String value1402;
    private static final int[] FUNCS = { 12122, 12130, 12132, 12138, 12140, 12142, 12126, 12144, 12146, 12148,
            12152, 12154, 12024, 12028, 12050, 12180 };
    private static final String[] TITLES = { "资金查询", "股份查询", "当日委托查询", "历史委托查询", "当日成交查询",
            "历史成交查询", "资产负债查询", "合约查询", "融券券源查询", "标的证券查询", "担保品证券查询", "资金流水查询",
            "未平仓融资查询", "未平仓融券查询", "已平仓融资查询", "已平仓融券查询" };
    private int index;

    @Override
    void setup() {
        this.index = getIntent().getIntExtra("margin_trading_mark", 401) - 401;
        this.funcId = FUNCS[this.index];
        // The field configs of the replies (function + 1), in the order of FUNCS.
        String[][] configLabels = { TradeLogin.labels12123, TradeLogin.labels12131, TradeLogin.labels12133,
                TradeLogin.labels12139, TradeLogin.labels12141, TradeLogin.labels12143, TradeLogin.labels12127,
                TradeLogin.labels12145, TradeLogin.labels12147, TradeLogin.labels12149, TradeLogin.labels12153,
                TradeLogin.labels12155, TradeLogin.labels12025, TradeLogin.labels12029, TradeLogin.labels12051,
                TradeLogin.labels12181 };
        String[][] configKeys = { TradeLogin.keys12123, TradeLogin.keys12131, TradeLogin.keys12133,
                TradeLogin.keys12139, TradeLogin.keys12141, TradeLogin.keys12143, TradeLogin.keys12127,
                TradeLogin.keys12145, TradeLogin.keys12147, TradeLogin.keys12149, TradeLogin.keys12153,
                TradeLogin.keys12155, TradeLogin.keys12025, TradeLogin.keys12029, TradeLogin.keys12051,
                TradeLogin.keys12181 };
        useFields(configLabels[this.index], configKeys[this.index],
                new String[] { "证券名称", "数量", "价格", "金额", "证券代码" },
                new String[] { "1037", "1040", "1041", "1065", "1036" });
        this.titleBar.setTitleText(TITLES[this.index]);
        if (this.index == 3 || this.index == 5 || this.index == 11) {
            this.startDate = TradeHelper.dateThirtyDaysAgo();
            this.endDate = TradeHelper.todayDateString();
        }
    }

    @Override
    boolean asksDates() {
        return this.startDate != null && "1".equals(value1402);
    }
}
