/*
 * Shows the quote-repurchase list of ten labels and routes a tapped label through dispatchItem to
 * TradeRouter with a function number. Most labels use openFunction. Two use openReservation, with
 * false for the reservation and true for its query, and "续约终止" uses openRenewalStop. dispatchItem
 * knows more labels than the list shows, several labels share a number, and a label that matches
 * nothing does nothing.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableChildAdapter;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.f.TradeRouter;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 报价回购<br>
 * 
 */
public class OfferRepurchaseMenu extends WindowsManager {

	private CustomTitle titleBar;
	/**
	 * All ten labels equal a dispatchItem branch string exactly. A new or renamed label needs a
	 * matching branch, or tapping it does nothing.
	 */
	private String[] menuItems = { "新开回购", "提前购回", "续约终止",  "大额提前购回预约",
			"大额提前购回预约撤单", "当日委托", "历史委托", 	"历史成交",
			"未到期查询",	"质押券查询"
	};

	/**
	 * 分发处理子项
	 * @param name  菜单名字
	 * 
	 */
	void dispatchItem(String name) {
		// Checks run in order and the first equal label wins. "报价回购信息查询" and "新开回购" both open
		// 12190, as "提前终止" and "提前购回" both open 12198.
		if (name.equals("报价回购信息查询")) {
			TradeRouter.openFunction(this, 12190, name);
		} else if (name.equals("新开回购")) {
			TradeRouter.openFunction(this, 12190, name);
		} else if (name.equals("提前终止")) {
			TradeRouter.openFunction(this, 12198, name);
		} else if (name.equals("预约提前终止")) {
			// Both reservation labels use 12202 and differ only by the flag: false here and true
			// for the query label.
			TradeRouter.openReservation(this, 12202, name, false);
		} else if (name.equals("续约终止")) {
			// 12194 goes through openRenewalStop here, but the same number goes through plain
			// openFunction for "自动展期合约查询".
			TradeRouter.openRenewalStop(this, 12194, name);
		} else if (name.equals("续约终止预约")) {
			TradeRouter.openFunction(this, 12248, name);
		} else if (name.equals("未到期查询")) {
			TradeRouter.openFunction(this, 12410, name);
		} else if (name.equals("自动展期合约查询")) {
			TradeRouter.openFunction(this, 12194, name);
		} else if (name.equals("预约提前终止查询")) {
			TradeRouter.openReservation(this, 12202, name, true);
		} else if (name.equals("当日委托")) {
			TradeRouter.openFunction(this, 12284, name);
		} else if (name.equals("历史委托")) {
			TradeRouter.openFunction(this, 12340, name);
		} else if (name.equals("历史成交")) {
			TradeRouter.openFunction(this, 12290, name);
		} else if (name.equals("撤单")) {
			TradeRouter.openFunction(this, 12286, name);
		} else if (name.equals("提前购回")) {
			TradeRouter.openFunction(this, 12198, name);
		} else if (name.equals("大额提前购回预约")) {
			TradeRouter.openFunction(this, 12202, name);
		} else if (name.equals("大额提前购回预约撤单")) {
			TradeRouter.openFunction(this, 12406, name);
		} else if (name.equals("续做变更")) {
			TradeRouter.openFunction(this, 12402, name);
		} else if (name.equals("质押券查询")){
			TradeRouter.openFunction(this, 12210, name);
		}
	}

	@Override
	public void initContent() {
				// This screen uses the trade_menu layout rather than trademenu_layout. The layout
				// must still contain mainmenu_upbar and TradeMenu_ListView, or the casts below
				// yield null and the setter calls fail.
				setContentView(R.layout.trade_menu);
				titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
				titleBar.setTitleText("报价回购");

				ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
				listView.setAdapter(new ExpandableChildAdapter(this, menuItems));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position indexes menuItems, matching the order the adapter was
						// given.
						dispatchItem(menuItems[position]);
					}
				});
	}

	@Override
	public void refreshScreen() {

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void buildMenu(Menu arg0) {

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
