/*
 * Shows five money-fund items. handleMenuSelection maps the chosen label to the subscribe or
 * redeem entry screen, or to the order query, history or cancel screen.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableChildAdapter;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.f.EntrustQuery;
import com.android.dazhihui.trade.f.TianFuFundEntrust;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 实时申赎货币基金菜单页面
 */
public class TianFuFundMenu extends WindowsManager {

    /**
     * handleMenuSelection compares against these exact strings, so any label change here must be
     * made there as well.
     */
    private String[] menuItems = {"货币基金申购", "货币基金赎回", "当日委托查询", "历史委托查询", "撤单"};
    private CustomTitle titleBar;

    @Override
    public void initContent() {
        initTianFuFundMenu();
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onError(Exception exception) {
    }

    /**
     * 初始化菜单界面
     */
    public void initTianFuFundMenu() {
        screenId = 3162;
        setContentView(R.layout.trade_menu);
        ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
        titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        titleBar.setTitleText("实时申赎货币基金 ");
        listView.setAdapter(new ExpandableChildAdapter(this, menuItems));
        listView.setOnItemClickListener(new TianFuItemClickListener(this));
    }

    @Override
    public void handleResponse(Response response) {
    }

    @Override
    public void onMenuItem(int status) {
    }

    @Override
    public void releaseResources() {
    }

    /**
     * 菜单项选择处理
     */
    void handleMenuSelection(String item) {
        // item must be non-null, and an unknown label does nothing. The first number differs per
        // item: 0 and 1 for the two entry screens, 12344 for both today's query and cancel, and
        // 12346 with true for history.
        if (item.equals("货币基金申购")) {
            TianFuFundEntrust.open(this, 0, item);
        } else if (item.equals("货币基金赎回")) {
            TianFuFundEntrust.open(this, 1, item);
        } else if (item.equals("当日委托查询")) {
            EntrustQuery.open(this, 12344, item);
        } else if (item.equals("历史委托查询")) {
            EntrustQuery.openHistory(this, 12346, item, true);
        } else if (item.equals("撤单")) {
            EntrustQuery.openCancel(this, 12344, item);
        }
    }
}
