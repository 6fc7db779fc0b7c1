/*
 * Builds the appropriateness-management (适当性管理) menu as a numbered list and sends each title to a
 * risk assessment, risk information or customer information screen. setupMenuView sets screenId
 * 3051, renders the items through an ArrayAdapter and attaches a click listener. The static
 * dispatchMenuItem takes any WindowsManager as its host, not only this class. The static
 * riskInfoMode decides how the risk information entry behaves.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 适当性管理菜单
 */
public class AppropriatenessMenu extends WindowsManager {
	private String[] menuItems = { "风险承受能力测评", "风险信息查询", "客户信息查询修改" };
	private CustomTitle titleBar;

	@Override
	public void initContent() {
		setupMenuView();
	}

	@Override
	public void refreshScreen() {
		
	}

	@Override
	public void releaseResources() {
		
	}

	public void setupMenuView() {
		screenId = 3051;
		setContentView(R.layout.trademenu_layout);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitleText("适当性管理");
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		// Setup menu items
		for (int i = 0; i < menuItems.length; ++i) {
			// Prefixes each entry in place with its 1-based position, so "风险承受能力测评" becomes
			// "1.风险承受能力测评".
			menuItems[i] = (i + 1) + "." + menuItems[i];
		}
		listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, menuItems));
		listView.setOnItemClickListener(new AppropriatenessItemClickListener(this));
		// A transparent cache hint stops the list from filling its background with a solid colour
		// while it scrolls.
		listView.setCacheColorHint(Color.TRANSPARENT);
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

	/**
	 * Chooses how 风险信息查询 behaves: 0 asks a TradeMenu host to query the risk level, and 1 opens
	 * RiskInformation with id 12282. Any other value makes that entry do nothing.
	 */
	public static int riskInfoMode = 0;

	// 根据菜单标题打开对应界面
	public static void dispatchMenuItem(WindowsManager windowManager, String title) {
		if (title.equals("风险承受能力测评")) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putInt("type", WarnActivity.TYPE_RISK_ASSESSMENT);
			intent.putExtras(bundle);
			intent.setClass(windowManager, com.android.dazhihui.WarnActivity.class);
			windowManager.startActivity(intent);
		} else if (title.equals("风险信息查询")) {
			if (riskInfoMode == 0) {
				// In mode 0, a host that is not a TradeMenu gets no reaction to the tap.
				if (windowManager instanceof TradeMenu) {
					((TradeMenu) windowManager).queryRiskLevel();
				}
			} else if (riskInfoMode == 1) {
				RiskInformation.openWithMark(windowManager, 12282, title);
			}
		} else if (title.equals("客户信息查询修改")) {
			windowManager.startScreen(CustomerInformation.class);
		}
	}
}
