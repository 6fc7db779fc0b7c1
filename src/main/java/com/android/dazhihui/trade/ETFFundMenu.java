/*
 * Shows a two-entry list for ETF subscription and redemption, and passes the tapped entry's label
 * to dispatchItem. dispatchItem opens ETFFundEntrust with 0 for the subscription label and 1 for
 * the redemption label. The screen sends no requests, so the other WindowsManager callbacks are
 * left empty.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableChildAdapter;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.f.ETFFundEntrust;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * ETF申赎菜单<br>
 * 
 */
public class ETFFundMenu extends WindowsManager{
	
	private CustomTitle titleBar;
	/**
	 * The labels are also the keys that dispatchItem matches with equals, and the first one ends
	 * in a space. A label edited here without the same edit there makes its tap do nothing.
	 */
	private String[] menuItems = {"ETF申购 ", "ETF赎回"};
	
	@Override
	public void initContent() {
		setContentView(R.layout.trademenu_layout);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("ETF申赎 ");
		
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		listView.setAdapter(new ExpandableChildAdapter(this, menuItems));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes menuItems directly, which only holds because the adapter was
				// built from this same array in the same order.
				dispatchItem(menuItems[position]);
			}
		});
	}

	/**
	 * 分发处理子项
	 * @param name  菜单名字
	 * 
	 */
	private void dispatchItem(String name) {
		if (name.equals("ETF申购 ")) {
			// The label is passed on together with the mode number, so the opened screen gets the
			// same text the user tapped.
			ETFFundEntrust.startEntrust(this, 0, name);
		} else if (name.equals("ETF赎回")) {
			ETFFundEntrust.startEntrust(this, 1, name);
		}
	}

	@Override
	public void refreshScreen() {
		
	}

	@Override
	public void releaseResources() {
		
	}

	@Override
	public void buildMenu(Menu paramMenu) {
		
	}

	@Override
	public void onMenuItem(int arg0) {
		
	}

	@Override
	public void handleResponse(Response response) {
		
	}

	@Override
	public void onError(Exception error) {
		
	}
	
	
	

}
