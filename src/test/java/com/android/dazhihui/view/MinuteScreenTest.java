package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.android.dazhihui.AppState;
import com.android.dazhihui.chart.MenuBar2;
import com.android.dazhihui.chart.TabBar;
import com.android.dazhihui.util.PriceFormat;
import com.dongfangzq.dzh.AppHost;

import marketserver.MarketServer;

/** J13: the intraday screen of an A share: minutes, book, trades, big orders and the F10 forecast. */
@RunWith(RobolectricTestRunner.class)
public class MinuteScreenTest {
	@Rule
	public AppHost host = new AppHost();

	@Before
	public void clock() {
		OneStock.tenOClock();
	}

	@Test
	public void aShareShowsItsMinutesBookTicksAndTabs() throws Exception {
		assertTrue(host.toHome());
		MinuteScreen m = OneStock.open(host, "600000");
		// 2942 (deflated): one row a minute from 09:30 to 10:00: time, price, average, volume so far
		int[][] rows = OneStock.field(m.minuteView, "dataRows");
		assertEquals(31, (int) OneStock.field(m.minuteView, "pointCount"));
		assertEquals(930, rows[0][0]);
		assertEquals(1000, rows[30][0]);
		assertTrue(rows[30][3] > 0);
		String last = PriceFormat.formatPrice(rows[30][1], 2);
		// 2204: asks 5..1 then bids 1..5, the last trade at the best bid; 2941: the latest 30 trades
		String[] book = OneStock.field(m.detailView, "bookTexts");
		assertEquals(last, book[10]);
		assertEquals(PriceFormat.formatPrice(rows[30][1] + 1, 2), book[8]);
		String[][] ticks = OneStock.field(m.detailView, "tradeRows");
		assertEquals(30, ticks.length);
		assertEquals("09:59", ticks[29][0]);
		assertEquals(last, ticks[29][1]);
		assertEquals("7.21", m.detailView.quoteTexts[12]);

		TabBar tabs = OneStock.field(m, "sidePanel");
		MenuBar2 nav = OneStock.field(m, "navBar");
		assertEquals(AppState.menuPadding, nav.touchArea.getWidth()); // its five labels spread over the screen
		OneStock.tap(host, nav, 2, 5);
		// 财务 (2930): each figure under its name; P/E times earnings per share is the price
		OneStock.tap(host, tabs, 0, 3);
		List<String> names = List.of(OneStock.<String[]>field(m.detailView, "financeLabels"));
		String[] values = OneStock.field(m.detailView, "financeTexts");
		float pe = Float.parseFloat(values[names.indexOf("市盈率")]);
		assertEquals(rows[30][1] / 100f, pe * Float.parseFloat(values[names.indexOf("每股收益")]), 0.01f);
		assertEquals("20240331", values[names.indexOf("报告期")]);
		OneStock.tap(host, tabs, 1, 3);
		assertEquals(3, m.getViewMode());
		assertTrue(host.texts().contains("大笔买入"));
		// the F10 forecast: 901/902 JSON through the Wi-Fi proxy setting, from the stand-in
		OneStock.tap(host, tabs, 2, 3);
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.containsAll(List.of("中性", "每股收益", "1.58", "净利润(亿)", "463")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a real canvas, which refuses more restores than saves
	public void inPortraitTheChartDrawsItsHintAndEachNewMinutesInflow() throws Exception {
		assertTrue(host.toHome());
		MinuteScreen m = OneStock.open(host, "600000");
		int frames = OneStock.field(m.minuteView, "hintFrames");
		// the device's renderer records each view on a canvas of its own
		m.minuteView.draw(new Canvas(Bitmap.createBitmap(AppState.menuPadding, 400, Bitmap.Config.ARGB_8888)));
		assertEquals(frames - 1, (int) OneStock.field(m.minuteView, "hintFrames"));

		// three minutes on, the refresh adds 10:01 to 10:03; each minute's bar is its rise in the big orders' net inflow
		ZoneId zone = ZoneId.systemDefault();
		MarketServer.setClock(Clock.fixed(LocalDateTime.of(2024, 6, 12, 10, 3).atZone(zone).toInstant(), zone));
		for (int t = 0; t < 300 && (int) OneStock.field(m.minuteView, "pointCount") < 34; t++) {
			host.run(100);
		}
		assertEquals(34, (int) OneStock.field(m.minuteView, "pointCount"));
		int[][] inflow = OneStock.field(m.minuteView, "leftSeries");
		for (int i = 1; i < 34; i++) {
			assertEquals(inflow[i][0] - inflow[i - 1][0], inflow[i][1]);
		}
	}
}
