/*
 * Shows the 现金宝 menu and passes a tapped title to the handler screen for it. initContent lists the
 * five titles through ExpandableChildAdapter with a click listener built with this screen, and
 * that listener calls dispatchMenuItem.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableChildAdapter;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.f.CashAppointment;
import com.android.dazhihui.trade.f.CashBaoHandler;
import com.android.dazhihui.trade.f.CashBaoTradeHandler;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 现金宝菜单
 */
public class CashBaoMenu extends WindowsManager {
	private String[] menuItems = { "电子签名约定书", "集合资产管理计划电子合同", "现金宝解约", "资金保留额度设置",
			"现金宝状态维护"};
	private CustomTitle titleBar;

	/**
	 * An exact title match picks the target. The contract entries use
	 * CashBaoTradeHandler.openScreen, cancellation uses openScreenWithMode with mode 1, and the
	 * quota and status entries use CashBaoHandler.open, each with its own function id. Id 12300 is
	 * shared by 现金宝解约 (mode 1) and 增值计划查询 (no mode). An unknown title does nothing.
	 */
	void dispatchMenuItem(String title) {
		if (title.equals("电子签名约定书")) {
			CashBaoTradeHandler.openScreen(this, 12376, title);
		} else if (title.equals("集合资产管理计划电子合同")) {
			CashBaoTradeHandler.openScreen(this, 12382, title);
		} else if (title.equals("现金宝解约")) {
			CashBaoTradeHandler.openScreenWithMode(this, 12300, title, 1);
		} else if (title.equals("资金保留额度设置")) {
			CashBaoHandler.open(this, 12308, title);
		} else if (title.equals("现金宝状态维护")) {
			CashBaoHandler.open(this, 12304, title);
		} else if (title.equals("预约取款查询")) {
			CashBaoTradeHandler.openScreenWithMode(this, 12314, title, 0);
		} else if (title.equals("预约取款")) {
			startScreen(CashAppointment.class);
		} else if (title.equals("增值计划查询")) {
			CashBaoTradeHandler.openScreen(this, 12300, title);
		}
	}

	@Override
	public void initContent() {
		setContentView(R.layout.trade_menu);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("现金宝");

		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		listView.setAdapter(new ExpandableChildAdapter(this, menuItems));
		listView.setOnItemClickListener(new CashBaoItemClickListener(this));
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
