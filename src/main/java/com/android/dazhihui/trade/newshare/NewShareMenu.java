/*
 * Shows the new-share menu as a numbered list and routes a tapped entry to the matching screen or
 * query. initViews puts a number in front of each title, MenuItemClickListener strips it off again
 * after the first '.', and dispatchItem matches the rest exactly. The titles in the array and in
 * dispatchItem must therefore stay identical. All other screen callbacks are left empty.
 */
package com.android.dazhihui.trade.newshare;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableChildAdapter;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.f.EntrustQuery;
import com.android.dazhihui.trade.f.HistoryQuiry;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

public class NewShareMenu extends WindowsManager {
    private String[] menuItems = {"新股申购", "快捷申购", "申购额度查询", "新股配号", "新股中签", "优先级设置", "新股认购信息", "新股日历"};
    private CustomTitle titleBar;

    @Override
    public void initContent() {
        initViews();
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    public void onMenuItem(int arg0) {
    }

    @Override
    public void handleResponse(Response arg0) {
    }

    @Override
    public void onError(Exception arg0) {
    }

    @Override
    public void buildMenu(Menu arg0) {
    }

    @Override
    public void releaseResources() {
    }

    /** Opens a new-share entry by its title; the trade menus' 新股申购 groups use it too. */
    public static void dispatchItem(WindowsManager screen, String title) {
        // A title that matches no branch opens nothing; "优先级设置" from this menu's own list is one
        // such title.
        if (title.equals("新股申购")) {
            screen.startScreen(NewShareEntrust.class);
        } else if (title.equals("快捷申购")) {
            screen.startScreen(NewShareBatchEntrust.class);
        } else if (title.equals("新股配号") || title.equals("新股中签")) {
            Bundle bundle = new Bundle();
            // The two titles share one history screen. They differ only in the id_Mark value and
            // the name_Mark title placed in the bundle.
            bundle.putInt("id_Mark", title.equals("新股配号") ? 11150 : 11152);
            bundle.putString("name_Mark", title);
            screen.startScreen(HistoryQuiry.class, bundle);
        } else if (title.equals("申购额度查询") || title.equals("市值配售额度")) {
            EntrustQuery.open(screen, 12612, title);
        } else if (title.equals("新股日历")) {
            EntrustQuery.open(screen, 12614, title);
        } else if (title.equals("新股认购信息")) {
            EntrustQuery.open(screen, 12616, title);
        }
    }

    public void initViews() {
        this.screenId = 3052;
        setContentView(R.layout.trade_newsharemenu);
        ListView listview = (ListView) findViewById(R.id.IFundMenu_ListView);
        this.titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        this.titleBar.setTitleText("新股申购");
        // Prefix each entry with its 1-based number
        for (int i = 0; i < this.menuItems.length; i++) {
            // This rewrites the array in place, so initViews must run only once per instance. A
            // second pass would give "1.1.新股申购", which dispatchItem no longer matches after the
            // prefix is stripped.
            this.menuItems[i] = (i + 1) + "." + this.menuItems[i];
        }
        listview.setAdapter(new ExpandableChildAdapter(this, this.menuItems));
        listview.setOnItemClickListener(new MenuItemClickListener(this));
    }
}
