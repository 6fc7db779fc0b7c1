package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J21: a saved watchlist at the next start, and its limit of 100 (a class of its own: a fresh app). */
@RunWith(RobolectricTestRunner.class)
public class WatchlistLimitTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void aSavedListComesBackInOrderAndHoldsAtMostAHundred() throws Exception {
		// what an earlier session saved: two stocks and codes the market no longer lists
		List<String> saved = new ArrayList<>(List.of("SH600036", "SZ000001"));
		for (int i = 0; saved.size() < 100; i++) {
			saved.add("SH9" + (10000 + i));
		}
		Utils.setSelfStocks(saved.toArray(new String[0]));
		Utils.saveSelfStocks();
		assertTrue(host.toHome());
		assertEquals(100, AppState.maxAttempts);
		OneStock.open(host, "600000");
		host.top().findViewById(R.id.minute_btnbar).findViewById(3).performClick();
		assertTrue(host.runUntil(WarnActivity.class, 3000));
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("最多只能添加100只"));
		assertFalse(OneStock.storedWatchlist().contains("SH600000"));
		host.run(500);
		// the list comes in two pages of 50, with the listed codes only; the rest are dropped
		OneStock.byText(host.top().getWindow().getDecorView(), "自选").performClick();
		assertEquals(List.of("SH600036", "SZ000001"), OneStock.watchlistRows(host));
		assertEquals(List.of("SH600036", "SZ000001"), OneStock.storedWatchlist());
	}
}
