/*
 * Shows a numbered list of seven quote-transfer actions and hands clicks to a listener that is
 * given this screen. The back key finishes the screen.
 */
package com.android.dazhihui.trade;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableChildAdapter;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 三板交易功能菜单页面
 */
public class ThreeTradeMenu extends WindowsManager {

    /**
     * An instance field, so each new screen starts from unnumbered labels.
     */
    private String[] menuItems = {"意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出", "意向行情查询"};
    private CustomTitle titleBar;

    @Override
    public void initContent() {
        initThreeTradeMenu();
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
     * 初始化三板菜单界面
     */
    public void initThreeTradeMenu() {
        screenId = 3130;
        setContentView(R.layout.trademenu_layout);
        ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
        titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        titleBar.setTitleText("报价转让");
        // Rewrites the labels in place, so "意向买入" becomes "1.意向买入". A second call on the same
        // instance would add another prefix, so this runs once per instance.
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = String.valueOf(i + 1) + "." + menuItems[i];
        }
        listView.setAdapter(new ExpandableChildAdapter(this, menuItems));
        listView.setOnItemClickListener(new ThreeTradeItemClickListener(this));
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK. Every key returns false; only back also finishes.
        if (keyCode == 4) {
            finish();
        }
        return false;
    }
}
