/*
 * Shows five history-query labels in a plain one-line list built with an ArrayAdapter and the
 * platform's simple_list_item_1 row, unlike the sibling menus. Taps go to
 * HistoryItemClickListener, which is given this screen. The other callbacks are empty.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 历史菜单<br>
 * 
 */
public class HistoryMenu extends WindowsManager {

	private CustomTitle titleBar;
	/**
	 * Row positions follow this array order, so reordering it changes which position each label
	 * sits at for the click listener.
	 */
	private String[] menuItems = { 
			"历史成交查询",
			"历史委托查询",
			"资金流水查询",
			"新股配号查询", 
			"新股中签查询"
			};

	@Override
	public void initContent() {
		setContentView(R.layout.trademenu_layout);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("历史查询");

		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);

		// ArrayAdapter shows each string through its toString, one per row.
		ArrayAdapter<String> ay = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, menuItems);
		listView.setAdapter(ay);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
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
