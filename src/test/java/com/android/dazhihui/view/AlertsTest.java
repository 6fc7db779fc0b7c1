/*
 * Drives the price-alert and message-centre screens from the home screen through the AppHost rule,
 * which runs the activity stack and answers its server calls. openNewAlert walks the path home
 * grid, MessageWarnScreen, SearchStockWarnScreen, AddWarningScreen; save turns on a condition row,
 * enters its value and returns to the message centre. back and web are public static so other
 * tests can use them. Each test starts with toHome, and its later steps depend on the alert saved
 * earlier in the same test.
 */
package com.android.dazhihui.view;

import static com.android.dazhihui.trade.TradeUser.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.android.dazhihui.trade.TradeUser;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** Alerts (J30) and the message centre (J31), from the home screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
	@Rule
	public AppHost host = new AppHost();

	/**
	 * Returns the i-th condition row of the alert form on the top screen. Rows are picked by
	 * position, so going by the toasts, 0 is price up to and 1 is price down to.
	 */
	private View row(int i) {
		return ((ViewGroup) host.top().findViewById(R.id.addwarning_rows)).getChildAt(i);
	}

	/** The back key, pressed and released. */
	public static void back(AppHost host) {
		// Both the press and the release are sent, since a screen may act on either one.
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** From the home screen: the message centre, 添加, the stock found by code, AddWarningScreen. */
	public static void openNewAlert(AppHost host, String code) throws Exception {
		// Item 6 of the home grid opens the message centre, and its search button leads on to the
		// stock search.
		TradeUser.row(host, R.id.mainmenu_gridall, 6);
		assertTrue(host.runUntil(MessageWarnScreen.class, 5000));
		host.run(1000);
		click(host, R.id.search_button);
		assertTrue(host.runUntil(SearchStockWarnScreen.class, 5000));
		((TextView) host.top().findViewById(R.id.softInput)).setText(code);
		// Gives the search time to fill its result list before the first row is tapped.
		host.run(1500);
		TradeUser.row(host, R.id.searchstock_warn_listview, 0);
		assertTrue(host.runUntil(AddWarningScreen.class, 5000));
		host.run(500);
	}

	/** Sets condition row (0 price up to, …) to value and saves; back in the message centre. */
	public static void save(AppHost host, int row, String value) throws Exception {
		View r = ((ViewGroup) host.top().findViewById(R.id.addwarning_rows)).getChildAt(row);
		// A click flips the toggle, so it is clicked only when it is off. This lets save be called
		// on a row that is already on, as when an alert is edited.
		if (!r.findViewById(R.id.addwarning_toggle).isSelected()) {
			r.findViewById(R.id.addwarning_toggle).performClick();
		}
		((EditText) r.findViewById(R.id.addwarning_input)).setText(value);
		// On this form the search_button id is the save button. It leads back to the message
		// centre only when the input passes the checks.
		click(host, R.id.search_button);
		assertTrue(host.runUntil(MessageWarnScreen.class, 5000));
		host.run(1000);
	}

	@Test
	public void setThenEditAlert() throws Exception {
		assertTrue(host.toHome());
		openNewAlert(host, "600000");
		assertTrue(host.texts().contains("浦发银行(600000)"));
		save(host, 0, "100");
		assertEquals("预警设置成功", ShadowToast.getTextOfLatestToast());
		// The saved value is shown with two decimals, so 100 appears as 100.00.
		assertTrue(host.texts().containsAll(java.util.List.of("SH600000(浦发银行)", "股价上涨到：100.00")));

		// Tapping the saved alert reopens the form with its stored value filled in.
		TradeUser.row(host, R.id.message_warn_listview, 0);
		assertTrue(host.runUntil(AddWarningScreen.class, 5000));
		assertEquals("100.00", ((EditText) row(0).findViewById(R.id.addwarning_input)).getText().toString());
		// Turning on row 5 adds the announcement reminder, which the list shows as 公告提醒 after
		// saving.
		row(5).findViewById(R.id.addwarning_toggle).performClick();
		save(host, 0, "120");
		assertEquals("预警修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(host.texts().containsAll(java.util.List.of("股价上涨到：120.00", "公告提醒")));
		// Editing replaces the old alert rather than adding a second one beside it.
		assertFalse(host.texts().contains("股价上涨到：100.00"));
	}

	@Test
	public void alertInputIsChecked() throws Exception {
		assertTrue(host.toHome());
		openNewAlert(host, "600000");
		// Saving with no condition turned on gives a toast and keeps the form open.
		click(host, R.id.search_button);
		assertEquals("请至少设置一项预警条件", ShadowToast.getTextOfLatestToast());
		row(1).findViewById(R.id.addwarning_toggle).performClick();
		click(host, R.id.search_button);
		// A turned-on row with no value is rejected, and the toast names that row's label.
		assertEquals("请输入有效的数值：股价下跌到：", ShadowToast.getTextOfLatestToast());
		EditText down = row(1).findViewById(R.id.addwarning_input);
		down.setText("0");
		click(host, R.id.search_button);
		// Zero is rejected just like an empty value.
		assertEquals("请输入有效的数值：股价下跌到：", ShadowToast.getTextOfLatestToast());
		down.setText("6.505");
		assertEquals("6.50", down.getText().toString()); // an A share's price keeps two decimals
		host.run(1000);
		// Since nothing was saved, the form is still the top screen.
		assertTrue(host.top() instanceof AddWarningScreen);
	}

	@Test
	public void messageCentre() throws Exception {
		assertTrue(host.toHome());
		openNewAlert(host, "600000");
		// A rise target of 1 is already reached, so the alert shows up in the history right away.
		save(host, 0, "1");

		// the history: the alert the price has reached; its stock's chart, and the alert from there
		click(host, R.id.message_warn_historybtn);
		host.run(1500);
		// The newest history entry is the last text collected from the screen.
		String message = host.texts().get(host.texts().size() - 1);
		assertTrue(message, message.startsWith("浦发银行（SH600000）\n股价上涨到1.00，现为"));
		TradeUser.row(host, R.id.message_warn_listview, 0);
		assertTrue(host.runUntil(MinuteScreen.class, 5000));
		// The register reminder does not always appear, so the test waits up to three seconds for
		// it and dismisses it only if it shows.
		if (host.runUntil(RegisterScreen.class, 3000)) { // the reminder to register, dismissed
			back(host);
			assertTrue(host.runUntil(MinuteScreen.class, 5000));
		}
		// The menu key opens a popup in its own window, outside the activity's views. That is why
		// the window manager's views are searched for the grid that is shown.
		host.top().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(host.top().getWindowManager())).getViews()) {
			AdapterView<?> grid = v.findViewById(R.id.popup_gridview);
			if (grid != null && grid.isShown()) {
				grid.performItemClick(null, 5, 5); // 信息预警
			}
		}
		assertTrue(host.runUntil(AddWarningScreen.class, 5000));
		// Opened from the chart, the form loads the alert saved for this stock.
		assertEquals("1.00", ((EditText) row(0).findViewById(R.id.addwarning_input)).getText().toString());
		click(host, R.id.denglu_button); // 取消
		assertTrue(host.runUntil(MinuteScreen.class, 5000));
		back(host);
		assertTrue(host.runUntil(MessageWarnScreen.class, 5000));

		// public messages: one with a page opens it in the browser
		click(host, R.id.message_warn_publicbtn);
		host.run(1500);
		assertTrue(host.texts().containsAll(java.util.List.of("市场早报", "收盘点评")));
		TradeUser.row(host, R.id.message_warn_listview, 0);
		assertTrue(host.runUntil(BrowserScreen.class, 5000));
		host.run(500);
		// web finds the WebView anywhere under the decor view, and its shadow gives the last URL
		// loaded.
		assertEquals("http://news.example/wap/news/1.html", shadowOf(web(host.top().getWindow().getDecorView())).getLastLoadedUrl());
		host.top().finish();
		assertTrue(host.runUntil(MessageWarnScreen.class, 5000));

		// the current alerts: 编辑, the row's delete, confirmed
		click(host, R.id.message_warn_currentbtn);
		// On the current-alerts tab the denglu_button acts as 编辑, which shows a delete button on
		// each row.
		click(host, R.id.denglu_button);
		host.run(500);
		((ViewGroup) host.top().findViewById(R.id.message_warn_listview)).getChildAt(0).findViewById(R.id.message_warnlist_btn).performClick();
		// The text AppHost.answer returns joins the dialog's message with the label of the
		// positive button it presses.
		assertEquals("确定删除这条预警设置吗？ /  -> 确定", AppHost.answer(android.content.DialogInterface.BUTTON_POSITIVE));
		host.run(1500);
		assertFalse(host.texts().contains("SH600000(浦发银行)"));
		// After the delete is confirmed, the list adapter holds no rows.
		assertEquals(0, ((AdapterView<?>) host.top().findViewById(R.id.message_warn_listview)).getCount());
	}

	/**
	 * A depth-first search that returns the first WebView found, or null when there is none. The
	 * loop condition stops at once on a view that is not a ViewGroup.
	 */
	public static WebView web(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = web(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}
}
