/*
 * Shows the agreed-repurchase (约定购回) query menu and passes a tapped title to TradeHandler.
 * initContent loads the six titles into a list through ExpandableChildAdapter. It also attaches a
 * click listener built with this screen, and that listener calls dispatchMenuItem with the chosen
 * title.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableChildAdapter;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.f.TradeHandler;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/*
 * 约定购回菜单
 */
public class AgreedRepurchaseMenu extends WindowsManager {
	private String[] menuItems = {"标的证券查询", "品种信息查询", "待购回合约查询", "购回合约查询", "延期合约查询",
			"场外结算合约查询"};
	private CustomTitle titleBar;

	/**
	 * Matches the title exactly against the menuItems strings, and each title opens a query screen
	 * under its own numeric id. An unmatched title does nothing. Only the first entry goes through
	 * openQuery; the other five use openQueryWithOption with true.
	 */
	void dispatchMenuItem(String title) {
		if (title.equals("标的证券查询")) {
			TradeHandler.openQuery(this, 12388, title);
		} else if (title.equals("品种信息查询")) {
			TradeHandler.openQueryWithOption(this, 12390, title, true);
		} else if (title.equals("待购回合约查询")) {	
			TradeHandler.openQueryWithOption(this, 12394, title, true);
		} else if (title.equals("购回合约查询")) {
			TradeHandler.openQueryWithOption(this, 12396, title, true);
		} else if (title.equals("延期合约查询")) {
			TradeHandler.openQueryWithOption(this, 12398, title, true);
		} else if (title.equals("场外结算合约查询")) {
			TradeHandler.openQueryWithOption(this, 12400, title, true);
		}
	}

	@Override
	public void initContent() {
		setContentView(R.layout.trade_menu);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("约定购回");

		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		listView.setAdapter(new ExpandableChildAdapter(this, menuItems));
		listView.setOnItemClickListener(new AgreedRepurchaseItemClickListener(this));
	}

	@Override
	public void refreshScreen() {
		
	}

	@Override
	public void releaseResources() {
		
	}

	@Override
	public void buildMenu(Menu request) {
		
	}

	@Override
	public void onError(Exception exception) {
		
	}

	@Override
	public void handleResponse(Response response) {
		
	}

	@Override
	public void onMenuItem(int errorNummber) {
		
	}
}
