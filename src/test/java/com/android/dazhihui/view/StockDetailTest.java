/*
 * Opens PAYH at a fixed time of day and reads the figures the minute screen holds through
 * reflection. It then opens the details screen from menu item 0 and checks the change and
 * percentage texts, each found just after its label because texts() keeps layout order. Next it
 * pages the trade list back and forth, returns, and opens the info list from menu item 4 to check
 * its order and content.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.util.PriceFormat;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J15: a stock's trade-by-trade details (2030) and its info list (2602). */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTest {
	@Rule
	public AppHost host = new AppHost();

	private static String firstTime(ListView list) {
		return ((String[]) list.getItemAtPosition(0))[0];
	}

	@Test
	public void detailsPageThroughTheTradesAndTheInfoListIsNewestFirst() throws Exception {
		OneStock.tenOClock();
		assertTrue(host.toHome());
		MinuteScreen m = OneStock.open(host, "PAYH");
		// last comes from dataRows[30][1] and prev from preData[3]; both feed PriceFormat so the
		// test compares against the same formatting the screen uses.
		int last = OneStock.<int[][]>field(m.minuteView, "dataRows")[30][1], prev = OneStock.<int[]>field(m, "preData")[3];
		OneStock.menu(host, 0);
		assertTrue(host.top() instanceof StockDetailScreen);
		List<String> texts = host.texts();
		assertEquals(PriceFormat.formatChange(last, prev, 2), texts.get(texts.indexOf("涨跌") + 1));
		assertEquals(PriceFormat.formatChange(last, prev), texts.get(texts.indexOf("涨幅") + 1));
		// the latest 20 trades, the oldest of them only the base of the first arrow
		ListView trades = host.top().findViewById(R.id.stockliststock_list);
		// a late reply of the minute screen's 30 trades may land here first; the screen's own refresh follows
		for (int i = 0; i < 50 && trades.getCount() != 19 + 1; i++) {
			host.run(100);
		}
		assertEquals(19 + 1, trades.getCount());
		assertEquals("09:59", firstTime(trades));
		// The last row is the pager: its child 1 shows older trades (first row 09:53), child 0
		// returns to the newest (09:59).
		ViewGroup pager = (ViewGroup) trades.getAdapter().getView(trades.getCount() - 1, null, trades);
		pager.getChildAt(1).performClick();
		// 1500 ms leaves time for the server's reply to refill the list.
		host.run(1500);
		assertEquals("09:53", firstTime(trades));
		pager.getChildAt(0).performClick();
		host.run(1500);
		assertEquals("09:59", firstTime(trades));
		OneStock.back(host);

		OneStock.menu(host, 4);
		assertTrue(host.top() instanceof StockInfoScreen);
		texts = host.texts();
		assertTrue(texts.size() > 1);
		for (int i = 1; i < texts.size(); i++) {
			// A strict compareTo means each entry sorts before the one above it, with no
			// duplicates. The first text is compared but not checked for the name.
			assertTrue(texts.get(i - 1).compareTo(texts.get(i)) > 0);
			assertTrue(texts.get(i), texts.get(i).contains(" 平安银行 "));
		}
	}
}
