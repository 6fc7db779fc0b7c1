/*
 * Shows the open-end fund functions as a list and routes each tap by its position. The first four
 * rows open FundMS with a function mark. Later rows open a screen from SCREENS, except the
 * fund-company row, which shows the WarnActivity prompt instead. This class never reads or writes
 * its own static risk-profile fields.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ExpandableChildAdapter;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.f.FundCompanyTable;
import com.android.dazhihui.trade.f.FundHoldingTable;
import com.android.dazhihui.trade.f.FundInfo;
import com.android.dazhihui.trade.f.FundMS;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 开放基金: the open-end fund functions, and the customer's fund risk profile they are offered by
 * (from the login reply, the 12282 risk query and the risk questionnaire).
 */
public class FundMenu extends WindowsManager implements AdapterView.OnItemClickListener {
	/** 1322 */
	public static String riskLevel;
	/** 1336 */
	public static String riskLevelName;
	/** 1337, yyyyMMdd */
	public static String riskExpiryDate;
	public static String riskField1393;
	public static String riskField1580;
	public static String riskField1351;
	/** The level the questionnaire's reply gives. */
	public static String riskResult;
	/** FundMS marks of the first four rows: subscribe, redeem, split, merge. */
	private static final int[] MARKS = { 10, 11, 70, 71 };
	/**
	 * Indexed by position minus MARKS.length: row 4 opens FundInfo, row 5 FundHoldingTable, row 6
	 * the prompt, row 7 AppropriatenessMenu and row 8 TianFuFundMenu.
	 */
	private static final Class[] SCREENS = { FundInfo.class, FundHoldingTable.class, FundCompanyTable.class,
			AppropriatenessMenu.class, TianFuFundMenu.class };

	@Override
	public void initContent() {
		setContentView(R.layout.trade_menu);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(getString(R.string.trade_fund_title));
		ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
		// The adapter and onItemClick both read trade_fund_items, so its order must match MARKS
		// followed by SCREENS. A row past position 8 would index outside SCREENS.
		list.setAdapter(new ExpandableChildAdapter(this, getResources().getStringArray(R.array.trade_fund_items)));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < MARKS.length) {
			Bundle bundle = new Bundle();
			// For example, row 1 opens FundMS with mark 11, and its label from the same array is
			// passed as the name.
			bundle.putInt("mark", MARKS[position]);
			bundle.putString("name", getResources().getStringArray(R.array.trade_fund_items)[position]);
			startScreen(FundMS.class, bundle);
		} else if (SCREENS[position - MARKS.length] == FundCompanyTable.class) {
			// the fund companies come after the account-opening prompt (38)
			startActivity(new Intent(this, WarnActivity.class).putExtra("type", 38));
		} else {
			startScreen(SCREENS[position - MARKS.length]);
		}
	}

	/**
	 * The menu sends no requests, so the response, error, refresh, release and option-menu hooks
	 * have nothing to do.
	 */
	@Override
	public void handleResponse(Response response) {
	}

	@Override
	public void onError(Exception exception) {
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onMenuItem(int id) {
	}
}
