package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.widget.TableLayout;
import com.dongfangzq.dzh.AppHost;

import marketserver.Figures;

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

	@Test
	public void contributionTabWeighsEachStocksMoveByItsFloatCapital() throws Exception {
		assertTrue(host.toHome());
		for (String key : List.of("SZZS", "SZCZ")) {
			MinuteScreen index = OneStock.open(host, key);
			OneStock.tap(host, OneStock.field(index, "navBar"), 2, 5); // 资金, then its side tab 贡献
			OneStock.tap(host, OneStock.field(index, "sidePanel"), 0, 3);
			List<?> rows = OneStock.<TableLayout>field(index, "dataTable").getRows();
			String market = index.getStockCode().substring(0, 2); // the rows' codes come without it
			double base = 0;
			for (Object row : rows) {
				double[] s = Figures.of(market + ((String[]) row)[3]);
				base += s[1] * s[2];
			}
			// by change: the first row rose and the last fell; the index's previous close x the
			// stock's move x its float capital, over the listed stocks' capital at their previous close
			double indexClose = Figures.of(index.getStockCode())[1];
			String[] up = (String[]) rows.get(0), down = (String[]) rows.get(rows.size() - 1);
			assertTrue(up[1] + down[1], up[1].startsWith("+") && down[1].startsWith("-"));
			for (String[] r : List.of(up, down)) {
				double[] s = Figures.of(market + r[3]);
				double points = indexClose * (s[0] - s[1]) * s[2] / base;
				assertEquals(String.format("%.2f", points), r[2]);
			}
			assertTrue(up[2] + down[2], !up[2].startsWith("-") && down[2].startsWith("-"));
			OneStock.back(host);
		}
	}
}
