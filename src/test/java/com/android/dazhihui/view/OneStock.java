package com.android.dazhihui.view;

import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import com.android.dazhihui.AppState;
import com.android.dazhihui.chart.ChartBaseView;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.widget.TableLayout;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

import marketserver.MarketServer;

/** What the one-stock tests do as a user: search, open a stock, tap the drawn bars, use the menu. */
public final class OneStock {
	private OneStock() {
	}

	/** The stand-in's clock at 10:00 of a weekday: 31 minutes of the session have passed. */
	public static void tenOClock() {
		ZoneId zone = ZoneId.systemDefault();
		MarketServer.setClock(java.time.Clock.fixed(LocalDateTime.of(2024, 6, 12, 10, 0).atZone(zone).toInstant(), zone));
	}

	static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The title bar's search button (else the search key), then key typed; the screen with its results. */
	static SearchStockScreen search(AppHost host, String key) throws Exception {
		View button = byText(host.top().getWindow().getDecorView(), "搜索");
		if (button != null) {
			button.performClick();
		} else {
			host.top().onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
			host.run(500);
		}
		assertTrue(host.runUntil(SearchStockScreen.class, 5000));
		SearchStockScreen s = (SearchStockScreen) host.top();
		s.searchInput.setText(key);
		host.run(1500);
		return s;
	}

	/** The search screen, its box tapped and the digits of key pressed on the app's own stock keyboard. */
	static SearchStockScreen type(AppHost host, String key) throws Exception {
		SearchStockScreen s = search(host, "");
		press(host, s.searchInput, 5, 5);
		KeyboardView pad = field(s.searchInput, "keyboardView");
		for (char c : key.toCharArray()) {
			Keyboard.Key k = pad.getKeyboard().getKeys().stream().filter(x -> x.codes[0] == c).findFirst().get();
			press(host, pad, k.x + k.width / 2, k.y + k.height / 2);
		}
		host.run(1500);
		return s;
	}

	static void press(AppHost host, View v, int x, int y) throws Exception {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.run(100);
	}

	/** Opens the first result of key and leaves the registration prompt the first quote brings. */
	public static MinuteScreen open(AppHost host, String key) throws Exception {
		return open(host, key, false);
	}

	/** As open, with key typed on the app's keyboard when typed. */
	static MinuteScreen open(AppHost host, String key, boolean typed) throws Exception {
		android.app.Activity before = host.top();
		boolean nag = !AppState.isBusy;
		(typed ? type(host, key) : search(host, key)).resultList.performItemClick(null, 0, 0);
		MinuteScreen m = null;
		for (int i = 0; i < 100 && m == null; i++) {
			host.run(50);
			m = (MinuteScreen) host.screens.stream().map(c -> c.get()).filter(a -> a instanceof MinuteScreen && !a.isFinishing()
					&& a != before).reduce((a, b) -> b).orElse(null);
		}
		if (nag && host.runUntil(RegisterScreen.class, 5000)) {
			host.top().onBackPressed();
		}
		assertTrue(host.runUntil(MinuteScreen.class, 5000) && host.top() == m);
		for (int i = 0; i < 50 && ReflectionHelpers.<Integer>getField(m.minuteView, "pointCount") == 0; i++) {
			host.run(100);
		}
		return m;
	}

	/** A tap on cell of a drawn bar of cells (MinuteScreen's nav and tab bars). */
	static void tap(AppHost host, ChartBaseView bar, int cell, int cells) throws Exception {
		touch(host, bar.touchArea.getLeft() + bar.touchArea.getWidth() * (2 * cell + 1) / (2 * cells),
				bar.touchArea.getTop() + Math.min(bar.touchArea.getHeight(), 20) / 2);
	}

	/** A tap at screen position x, y as the screens' touch code counts it. */
	public static void touch(AppHost host, int x, int y) throws Exception {
		y += AppState.buttonCount;
		long t = SystemClock.uptimeMillis();
		host.top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		host.top().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.run(1500);
	}

	/** The menu key, then item of the screen's grid menu. */
	static void menu(AppHost host, int item) throws Exception {
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> grid = popup.getContentView().findViewById(R.id.popup_gridview);
		grid.performItemClick(null, item, item);
		host.run(1500);
	}

	/** The back key; returns once another screen is on top. */
	static void back(AppHost host) throws Exception {
		android.app.Activity from = host.top();
		from.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		for (int i = 0; i < 100 && (host.top() == from || host.top() == null); i++) {
			host.run(50);
		}
		host.run(500);
	}

	/** The codes the watchlist screen lists once it is up. */
	static List<?> watchlistRows(AppHost host) throws Exception {
		assertTrue(host.runUntil(StockMineListScreen.class, 5000));
		host.run(2000);
		return ((TableLayout) host.top().findViewById(R.id.table2_tableLayout)).getKeys();
	}

	/** The watchlist as stored in RMS STOCK_FREE. */
	static List<String> storedWatchlist() {
		RmsAdapter rms = new RmsAdapter(RuntimeEnvironment.getApplication());
		List<String> codes = new DataReader(rms.getBytes("STOCK_FREE")).readStringVector();
		rms.close();
		return codes;
	}

	static <T> T field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}
}
