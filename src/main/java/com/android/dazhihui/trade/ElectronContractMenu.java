/*
 * Lists two electronic-contract entries and routes the chosen label through startFunction.
 * startFunction is static and takes any WindowsManager, so it can be called with a screen other
 * than this one. Signing opens a screen through CashBaoTradeHandler with 12382. The query labels
 * start ElectronContractQuirys with their own function number, and the cancel label passes two
 * numbers to startQueryWithAction.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableChildAdapter;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.f.CashBaoTradeHandler;
import com.android.dazhihui.trade.f.ElectronContractQuirys;
import com.android.dazhihui.trade.f.TradeBase;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 电子合同<br>
 * 
 */
public class ElectronContractMenu extends WindowsManager {
	
	private CustomTitle titleBar;
	/**
	 * Only two labels are listed, though startFunction also recognises the flow-query and cancel
	 * labels. A label that matches no branch does nothing.
	 */
	private String[] menuItems = { "电子合同签署", "电子合同签署查询" };

	public static void startFunction(WindowsManager manager,String name) {
		if (name.equals("电子合同签署")) {
			CashBaoTradeHandler.openScreen(manager, 12382,name);
		} else if (name.equals("电子合同签署查询")) {
			TradeBase.startQuery(manager, ElectronContractQuirys.class, 12436, name);
		} else if (name.equals("电子合同流水查询")){
			TradeBase.startQuery(manager, ElectronContractQuirys.class, 12438, name);
		} else if (name.equals("电子合同撤销")){
			// The cancel branch passes two function numbers, 12440 and 12442, where the query
			// branches pass one.
			TradeBase.startQueryWithAction(manager, ElectronContractQuirys.class, 12440,12442, name);
		}
	}

	@Override
	public void initContent() {
		setContentView(R.layout.trademenu_layout);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("电子合同");

		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		listView.setAdapter(new ExpandableChildAdapter(this, menuItems));
		// The item listener receives this screen rather than the label array, so it has to map the
		// tap to a label itself.
		listView.setOnItemClickListener(new ElectronContractItemClickListener(this));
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
