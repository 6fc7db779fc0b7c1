/*
 * Configures the QueryTable base for one history query. The base's initContent calls setup before
 * it sets the table headers; setup fills funcId, the title, a default range of the thirty days up
 * to today, and the labels and keys for the chosen function. asksDates then decides whether the
 * base opens the date picker before the first query. Through useFields, the login's field config
 * wins over the literal defaults.
 */
package com.android.dazhihui.trade.f;

import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.util.TradeHelper;

/**
 * A history query over a date range: id_Mark picks the function (11140 orders, 11142 deals, the
 * default, 11148 fund flow, 11150 new-share numbers, 11152 new-share winnings), name_Mark the
 * title. With value1402 "1" (login reply 1402) the user picks the range first; otherwise the last
 * thirty days are asked for.
 */
public class HistoryQuiry extends QueryTable {
    /**
     * Static, so it holds across screens. It is only compared with "1", so null or any other value
     * means the default range is queried at once.
     */
    public static String value1402;

    @Override
    void setup() {
        // Without the extra, 11142 is used, which falls to the default branch.
        this.funcId = getIntent().getIntExtra("id_Mark", 11142);
        String title = getIntent().getStringExtra("name_Mark");
        this.titleBar.setTitleText(title == null ? "历史成交查询" : title);
        // Set for every function, so every query here sends 1022/1023. A range picked in
        // DateActivity replaces these two values.
        this.startDate = TradeHelper.dateThirtyDaysAgo();
        this.endDate = TradeHelper.todayDateString();
        switch (this.funcId) {
            case 11140:
                useFields(TradeLogin.labels11141, TradeLogin.keys11141,
                        new String[] { "委托日期", "证券名称", "委托类别", "委托价格", "委托数量", "证券代码" },
                        new String[] { "1039", "1037", "1026", "1041", "1040", "1036" });
                break;
            case 11148:
                useFields(TradeLogin.labels11149, TradeLogin.keys11149,
                        new String[] { "日期", "业务名称", "发生金额", "资金余额" },
                        new String[] { "1046", "1193", "1048", "1077" });
                break;
            case 11150:
                useFields(TradeLogin.labels11151, TradeLogin.keys11151,
                        new String[] { "配号日期", "证券名称", "起始配号", "配号数量", "证券代码" },
                        new String[] { "1046", "1037", "1058", "1040", "1036" });
                break;
            case 11152:
                useFields(TradeLogin.labels11153, TradeLogin.keys11153,
                        new String[] { "中签日期", "证券名称", "中签数量", "证券代码" },
                        new String[] { "1046", "1037", "1040", "1036" });
                break;
            // Any funcId not listed, 11142 included, shows the deal fields of reply 11143.
            default:
                useFields(TradeLogin.labels11143, TradeLogin.keys11143,
                        new String[] { "成交日期", "证券名称", "委托类别", "成交价格", "成交数量", "证券代码" },
                        new String[] { "1046", "1037", "1026", "1048", "1047", "1036" });
                break;
        }
    }

    @Override
    boolean asksDates() {
        return "1".equals(value1402);
    }
}
