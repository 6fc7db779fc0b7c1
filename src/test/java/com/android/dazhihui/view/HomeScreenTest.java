/*
 * Checks the home screen once its data has loaded: the news page URL, the icon grid, and the
 * watchlist rows with their names. It also checks that going back at once from a stock's minute
 * chart, while that stock's replies are still due, leaves the home trend chart on its own index.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J2: the home screen's news page, icon grid and quote page with data from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void newsGridAndQuotes() throws Exception {
		assertTrue(host.toHome());
		// Three seconds let the server replies arrive before the screen is read.
		host.run(3000);
		MainMenuScreen home = (MainMenuScreen) host.top();
		WebView news = (WebView) home.findViewById(R.id.mainWeb);
		assertTrue(shadowOf(news).getLastLoadedUrl().startsWith(home.getString(R.string.url_xwtt) + "?keytime="));
		assertEquals(14, ((GridView) home.findViewById(R.id.mainmenu_gridall)).getAdapter().getCount());
		// the watchlist tab lists the default codes with what the stand-in computed for them
		ListView list = (ListView) home.findViewById(R.id.main_screen_list);
		assertTrue(list.getAdapter().getCount() >= 2);
		// A height above zero shows the list was laid out as well as filled.
		assertTrue(list.getHeight() > 0);
		assertTrue(host.texts().contains("SZ399001"));
		assertTrue(host.texts().contains("深证成指"));
	}

	@Test
	public void backFromAStockAtOnceLeavesTheHomeChartOnItsIndex() throws Exception {
		assertTrue(host.toHome());
		host.run(3000);
		// The chart's stockCode before any stock is opened is what each round compares against.
		String index = OneStock.field(OneStock.<Object>field(host.top(), "trendChart"), "stockCode");
		for (String key : new String[] {"600000", "000001", "00700"}) {
			OneStock.search(host, key).resultList.performItemClick(null, 0, 0);
			assertTrue(host.runUntil(MinuteScreen.class, 5000));
			// its replies are still due when Back comes
			OneStock.back(host);
			// A register reminder may cover the chart, and a second Back dismisses it.
			if (host.top() instanceof RegisterScreen) {
				OneStock.back(host);
			}
			host.run(2000);
			assertTrue(host.top() instanceof MainMenuScreen);
			// The stock's late replies must not move the home chart onto that stock.
			assertEquals(index, OneStock.field(OneStock.<Object>field(host.top(), "trendChart"), "stockCode"));
		}
	}
}
