/*
 * Drives KlineScreen from a stock's minute chart. It switches periods with the gallery, changes
 * the indicator through the sub-menu strip, and picks rights modes from the info line's dialog. It
 * also opens the screen's menu pages and checks that Back returns through the same screens.
 * tenOClock fixes the time so the newest bar's values can be predicted. Private fields are read by
 * reflection through OneStock.field.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.Gallery;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.AppState;
import com.android.dazhihui.chart.KlineChartView;
import com.android.dazhihui.chart.MenuBar2;
import com.android.dazhihui.chart.SubMenuController;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J14: the K-line screen's periods, indicators and rights modes. */
@RunWith(RobolectricTestRunner.class)
public class KlineScreenTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void periodsIndicatorsAndRights() throws Exception {
		// Fixes the time at 10:00 before the stock opens, so today's bar stands at its 10:00
		// state.
		OneStock.tenOClock();
		assertTrue(host.toHome());
		MinuteScreen m = OneStock.open(host, "600000");
		// The minute rows, read now, later give the price the newest daily bar must close at.
		int[][] minutes = OneStock.field(m.minuteView, "dataRows");
		MenuBar2 nav = OneStock.field(m, "navBar");
		OneStock.tap(host, nav, 0, 5);
		assertTrue(host.runUntil(KlineScreen.class, 5000));
		host.run(1500);
		KlineScreen k = (KlineScreen) host.top();
		KlineChartView chart = OneStock.field(k, "klineView");
		// 2944 daily: as many bars as fit, the newest today's as it stands at 10:00
		int[][] bars = OneStock.field(chart, "bars");
		assertEquals(chart.getRequestCount(), bars.length);
		assertEquals(20240612, bars[bars.length - 1][0]);
		// Index 4 of a bar holds the close. Minute row 30 is 30 minutes after the 9:30 open, which
		// is 10:00, so its price must equal today's close.
		assertEquals(minutes[30][1], bars[bars.length - 1][4]);

		Gallery options = k.findViewById(R.id.kline_gallery);
		options.performItemClick(null, 0, 0);
		host.run(1500);
		bars = OneStock.field(chart, "bars");
		assertEquals("1-minute bars end at 10:00 today", 6121000, bars[bars.length - 1][0]);
		options.performItemClick(null, 6, 6);
		host.run(1500);
		bars = OneStock.field(chart, "bars");
		// Gallery item 6 sets the chart's period field to 8, and its bars still end today.
		assertEquals(8, (int) OneStock.field(chart, "period"));
		assertEquals(20240612, bars[bars.length - 1][0]);
		assertTrue(bars[bars.length - 1][0] - bars[bars.length - 2][0] >= 5);

		// the second tab holds the indicators: MACD is computed from the bars
		SubMenuController strip = OneStock.field(k, "submenuController");
		OneStock.touch(host, strip.area.getLeft() + AppState.chartMax * 3 + 5, strip.area.getTop() + 3);
		options.performItemClick(null, 1, 1);
		host.run(500);
		assertEquals(1, chart.getIndicator());
		// After the indicator tab is chosen, the chart holds computed lines.
		assertNotNull(OneStock.field(chart, "lines"));

		// back on the daily bars, the info line offers the rights modes: 后复权 adds the dividends
		OneStock.touch(host, strip.area.getLeft() + 5, strip.area.getTop() + 3);
		options.performItemClick(null, 5, 5);
		host.run(1500);
		// Touching the chart's top-left corner, where the info line sits, opens the dialog listing
		// the rights modes.
		OneStock.touch(host, chart.chartArea.getLeft() + 5, chart.chartArea.getTop() + 3);
		AdapterView<?> modes = AppHost.dialog().findViewById(R.id.alert_menu_list);
		assertEquals("后复权", modes.getItemAtPosition(1));
		modes.performItemClick(null, 1, 1);
		host.run(1500);
		bars = OneStock.field(chart, "bars");
		int[][] raw = OneStock.field(chart, "rawBars");
		int last = bars.length - 1;
		assertTrue(bars[last][4] > raw[last][4]);
		// The adjusted close is higher than the raw close, and by the same amount at the first and
		// last bars.
		assertEquals(bars[last][4] - raw[last][4], bars[0][4] - raw[0][4]);
	}

	@Test
	public void itsMenuShowsTheStocksDetailNewsAndAttentionAndBackReturnsToItsMinutes() throws Exception {
		OneStock.tenOClock();
		assertTrue(host.toHome());
		for (String code : new String[] { "600000", "600036" }) {
			// The second argument true is passed to OneStock.open for each stock in turn, and each
			// stock gets its own run through the menu pages.
			MinuteScreen m = OneStock.open(host, code, true);
			assertEquals("SH" + code, m.getStockCode());
			String title = m.getStockName() + "(" + code + ")";
			OneStock.tap(host, OneStock.field(m, "navBar"), 0, 5);
			assertTrue(host.runUntil(KlineScreen.class, 5000));
			host.run(1500);
			KlineScreen k = (KlineScreen) host.top();
			int[][] bars = OneStock.field(OneStock.field(k, "klineView"), "bars");

			OneStock.menu(host, 0); // 盘口明细: the stock's quote, its previous close
			List<String> texts = host.texts();
			// quoteTexts[12] of the minute screen's detail view is the previous close, shown after
			// the 昨收 label.
			assertEquals(m.detailView.quoteTexts[12], texts.get(texts.indexOf("昨收") + 1));
			OneStock.back(host);
			OneStock.menu(host, 4); // 实时资讯: the stock's news items
			texts = host.texts();
			assertTrue(texts.toString(), host.top() instanceof StockInfoScreen && texts.get(0).contains(m.getStockName()));
			OneStock.back(host);
			OneStock.menu(host, 2); // 关注度: the price line is the stock's daily closes, one per session drawn
			assertTrue(host.texts().contains(title));
			int[][] days = OneStock.field(OneStock.field(host.top(), "interestView"), "secondaryData");
			// The attention data ends one session before today's bar. With i = 1, the
			// second-to-last bar's close must equal the last entry's index 2, and so on back
			// through the bars.
			for (int i = 1; i < bars.length; i++) { // the sessions before today both show
				assertEquals(bars[bars.length - 1 - i][4], days[days.length - i][2]);
			}
			assertTrue(days[0][2] > 0); // and the first drawn has its close
			OneStock.back(host);
			// The identity checks show that Back pops each screen back to the same instance rather
			// than making a new one.
			assertTrue(host.top() == k);
			OneStock.back(host);
			assertTrue(host.top() == m);
			OneStock.back(host);
			assertTrue(host.top() instanceof MainMenuScreen);
		}
	}
}
