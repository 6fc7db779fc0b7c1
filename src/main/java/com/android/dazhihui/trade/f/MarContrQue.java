/*
 * Shows a four-entry query submenu and passes taps to ContrQueItemClickListener. Unlike the other
 * menu screens here it sets no title text, and its request, reply, menu and error callbacks are
 * empty.
 */
package com.android.dazhihui.trade.f;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableChildAdapter;
import com.android.dazhihui.protocol.Response;
import com.dongfangzq.dzh.R;

// 合约查询
public class MarContrQue extends WindowsManager {
    private ExpandableChildAdapter menuAdapter;
    private ListView menuList;
    /**
     * List positions 0 to 3 follow this order, so reordering changes what each tapped position
     * means.
     */
    private String[] menuItems = {"未平仓融资查询", "未平仓融券查询", "已平仓融资查询", "已平仓融券查询"};
    /**
     * Built with the screen, so it exists before initContent attaches it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ContrQueItemClickListener(this);

    @Override // com.android.dazhihui.WindowsManager
    public void initContent() {
        // Same trademenu_layout and list id as the other menu screens, but the title bar text is
        // left as the layout provides it.
        setContentView(R.layout.trademenu_layout);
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
