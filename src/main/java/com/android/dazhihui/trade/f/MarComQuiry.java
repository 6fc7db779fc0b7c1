/*
 * Shows a titled list of twelve query entries and passes taps to ComQuiryItemClickListener. It
 * sends no requests, and its reply, menu and error callbacks are empty.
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

public class MarComQuiry extends WindowsManager {
    private ExpandableChildAdapter menuAdapter;
    private ListView menuList;
    /**
     * Entries appear in this order, so a tapped position stands for the entry at that index;
     * reordering changes what each position means.
     */
    private String[] menuItems = {"资金查询", "股份查询", "当日委托查询", "历史委托查询", "当日成交查询", "历史成交查询",
            "资产负债查询", "合约查询", "融券券源查询", "标的证券查询", "担保品证券查询", "资金流水查询"};
    /**
     * Created with the screen, before initContent looks up the list it is attached to.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ComQuiryItemClickListener(this);

    @Override // com.android.dazhihui.WindowsManager
    public void initContent() {
        setContentView(R.layout.trademenu_layout);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("综合查询");
        this.menuList = (ListView) findViewById(R.id.TradeMenu_ListView);
        // Reuses trademenu_layout and its list id, as the other menu screens here do.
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
