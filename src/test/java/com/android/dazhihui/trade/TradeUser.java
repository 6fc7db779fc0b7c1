package com.android.dazhihui.trade;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.AdapterView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import com.android.dazhihui.trade.f.MobileLogin;
import com.android.dazhihui.trade.f.MobileVerifed;
import com.android.dazhihui.trade.f.RegionTable;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** The steps of a user on the way to trading: home grid position 8, the phone binding, the login. */
public class TradeUser {
	public static final String PHONE = "13800138000";

	public static void grid(AppHost host, int position) {
		((GridView) host.top().findViewById(R.id.mainmenu_gridall)).performItemClick(null, position, position);
	}

	public static void type(AppHost host, int id, String text) {
		((EditText) host.top().findViewById(id)).setText(text);
	}

	public static void click(AppHost host, int id) {
		host.top().findViewById(id).performClick();
	}

	public static void row(AppHost host, int listId, int position) {
		((AdapterView<?>) host.top().findViewById(listId)).performItemClick(null, position, position);
	}

	/** Runs the app until the condition holds. */
	public static void until(AppHost host, BooleanSupplier condition) throws Exception {
		for (long end = System.currentTimeMillis() + 8000; !condition.getAsBoolean(); host.step()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** On MobileLogin: picks the first region, binds the phone with the code sent to it, reaches the login. */
	public static void bind(AppHost host) throws Exception {
		click(host, R.id.mobile_region_btn);
		assertTrue(host.runUntil(RegionTable.class, 5000));
		row(host, R.id.TradeMenu_ListView, 0);
		assertTrue(host.runUntil(MobileLogin.class, 5000));
		type(host, R.id.mobile_number, PHONE);
		click(host, R.id.mobile_submit);
		assertTrue(host.runUntil(MobileVerifed.class, 5000));
		type(host, R.id.verify_code, host.trade.smsCode(PHONE));
		click(host, R.id.verify_submit);
		assertTrue(host.runUntil(TradeLogin.class, 5000));
	}

	/** On TradeLogin, once the account types came: types the account and password and logs in. */
	public static void login(AppHost host, String account, String password) throws Exception {
		TradeLogin login = (TradeLogin) host.top();
		until(host, () -> login.accountTypeSpinner.getAdapter() != null);
		host.run(300);
		login.accountEdit.setText(account);
		login.passwordEdit.setText(password);
		click(host, R.id.login);
	}

	/** After a login: the notice shows; its button fetches the notice of the risk level, whose OK closes it. */
	public static String readNotice(AppHost host) throws Exception {
		assertTrue(host.runUntil(TradeLoginInfo.class, 8000));
		click(host, R.id.btn1);
		until(host, () -> AppHost.dialog() != null);
		return AppHost.answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** From home: grid 8 and the binding: the trade login. */
	public static void toLogin(AppHost host) throws Exception {
		assertTrue(host.toHome());
		grid(host, 8);
		assertTrue(host.runUntil(MobileLogin.class, 5000));
		bind(host);
	}

	/** From home: the trade login, the login of 880001, the notice read: the trade menu. */
	public static TradeMenu toTradeMenu(AppHost host) throws Exception {
		toLogin(host);
		login(host, "880001", "135790");
		readNotice(host);
		assertTrue(host.runUntil(TradeMenu.class, 5000));
		return (TradeMenu) host.top();
	}

	/** Taps a row of the trade menu by its label. */
	public static void menuRow(AppHost host, String name) {
		TradeMenu menu = (TradeMenu) host.top();
		for (int g = 0; g < menu.menuItems.size(); g++) {
			com.android.dazhihui.model2.ItemList group = (com.android.dazhihui.model2.ItemList) menu.menuItems.get(g);
			for (int c = 0; c < group.getCount(); c++) {
				if (group.getItem(c).getName().equals(name)) {
					menu.listView.expandGroup(g);
					menu.listView.performItemClick(null,
							menu.listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					return;
				}
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Closes the screens over the given one, as the back key does. */
	public static void backTo(AppHost host, Class<?> screen) throws Exception {
		while (!screen.isInstance(host.top())) {
			if (AppHost.dialog() != null) {
				AppHost.dialog().dismiss();
			}
			host.top().finish();
			host.run(200);
		}
	}
}
