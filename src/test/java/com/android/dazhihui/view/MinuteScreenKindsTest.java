package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dongfangzq.dzh.AppHost;

/** J13: the intraday screen of an index, an HK stock and a futures contract (a class of its own: a fresh app). */
@RunWith(RobolectricTestRunner.class)
public class MinuteScreenKindsTest {
	@Rule
	public AppHost host = new AppHost();

	@Before
	public void clock() {
		OneStock.tenOClock();
	}

	@Test
	public void indexHkStockAndFuturesShowTheirOwnFigures() throws Exception {
		assertTrue(host.toHome());
		MinuteScreen index = OneStock.open(host, "SZZS");
		assertEquals("SH000001", index.getStockCode());
		String[] q = index.detailView.quoteTexts;
		assertTrue(Integer.parseInt(q[10]) + Integer.parseInt(q[11]) + Integer.parseInt(q[12]) > 0);
		assertTrue(q[3], q[3].matches("\\d+\\.\\d\\d亿")); // the amount comes in 10,000 yuan
		// each from the home screen: a screen's late replies would reach the one opened over it
		OneStock.back(host);

		MinuteScreen hk = OneStock.open(host, "00700");
		assertEquals("HK00700", hk.getStockCode());
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("港股行情有延时"));
		assertEquals("302.40", hk.detailView.quoteTexts[12]);
		OneStock.back(host);

		MinuteScreen futures = OneStock.open(host, "IF00");
		int[][] rows = OneStock.field(futures.minuteView, "dataRows");
		assertEquals(5, rows[0].length);
		// open interest after the last minute, the previous settlement as the base
		assertEquals(String.valueOf(rows[30][4]), futures.detailView.quoteTexts[9]);
		assertEquals("3525.6", futures.detailView.extraTexts[4]);
	}
}
