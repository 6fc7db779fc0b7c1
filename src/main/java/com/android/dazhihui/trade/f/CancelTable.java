package com.android.dazhihui.trade.f;

import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.util.TradeHelper;

/**
 * Today's orders that can still be cancelled (11132); tapping one asks to cancel it, sent as 11114
 * with the order's contract number (1042), code, account type and account.
 */
public class CancelTable extends QueryTable {
    @Override
    void setup() {
        this.funcId = 11132;
        useFields(TradeLogin.labels11133, TradeLogin.keys11133,
                new String[] { "证券名称", "委托价格", "委托数量", "成交数量", "委托类别", "合同号", "证券代码" },
                new String[] { "1037", "1041", "1040", "1047", "1026", "1042", "1036" });
        this.titleBar.setTitleText("委托撤单");
    }

    @Override
    public void onTableRowClick() {
        if (rowText() != null) {
            confirm("您确认撤单吗？", TradeHelper.buildQueryPacket("11114").put("1042", selected("1042"))
                    .put("1036", selected("1036")).put("1021", selected("1021")).put("1019", selected("1019")));
        }
    }
}
