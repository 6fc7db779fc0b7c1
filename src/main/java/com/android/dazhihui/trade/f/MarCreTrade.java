/*
 * Shows six trading actions in a list under a set title and forwards taps to
 * CreTradeItemClickListener. It sends no requests itself, and its reply, menu and error callbacks
 * are empty.
 */
package com.android.dazhihui.trade.f;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableChildAdapter;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

// 信用交易
public class MarCreTrade extends WindowsManager {
    private ExpandableChildAdapter menuAdapter;
    private ListView menuList;
    /**
     * Tapped positions 0 to 5 follow these labels in order, so inserting an entry shifts every
     * later position.
     */
    private String[] menuItems = {"融资买入", "卖券还款", "现金还款", "融券卖出", "买券还券", "现券还券"};
    /**
     * Created with the screen, before initContent finds the list it is attached to.
     */
    private AdapterView.OnItemClickListener itemClickListener = new CreTradeItemClickListener(this);

    @Override // com.android.dazhihui.WindowsManager
    public void initContent() {
        // Reuses trademenu_layout and its list id, shared with the query menu screens.
        setContentView(R.layout.trademenu_layout);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("信用交易");
        this.menuList = (ListView) findViewById(R.id.TradeMenu_ListView);
        this.menuAdapter = new ExpandableChildAdapter(this, this.menuItems);
        this.menuList.setAdapter(this.menuAdapter);
        this.menuList.setOnItemClickListener(this.itemClickListener);
    }

    @Override // com.android.dazhihui.WindowsManager
    public void releaseResources() {
    }

    @Override // com.android.dazhihui.WindowsManager
    public void refreshScreen() {
    }

    @Override // com.android.dazhihui.WindowsManager
    public void onMenuItem(int index) {
    }

    @Override // com.android.dazhihui.WindowsManager
    public void buildMenu(Menu menu) {
    }

    @Override // com.android.dazhihui.WindowsManager
    public void onError(Exception e) {
    }

    @Override // com.android.dazhihui.WindowsManager
    public void handleResponse(Response response) {
    }
}
