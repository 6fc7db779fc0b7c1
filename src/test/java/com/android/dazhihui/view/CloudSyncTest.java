package com.android.dazhihui.view;

import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.AppState;
import com.android.dazhihui.trade.f.MobileLogin;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J21's cloud watchlist (1902 on the market-data server): upload, merge, download, under the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
	@Rule
	public AppHost host = new AppHost();

	private void watchlist(String... codes) {
		Utils.setSelfStocks(codes);
		Utils.saveSelfStocks();
	}

	private String watchlist() {
		Utils.loadFreeStocks();
		return AppState.pendingList.toString();
	}

	/** Taps a row of the cloud page and waits for the sync's answer. */
	private void sync(int row) throws Exception {
		org.robolectric.shadows.ShadowToast.reset();
		row(host, R.id.setting_list, row);
		until(host, () -> "　　同步成功。".equals(toast()));
	}

	@Test
	public void theWatchlistGoesUpMergesAndComesBack() throws Exception {
		assertTrue(host.toHome());
		watchlist("SH600000", "SZ000001");
		grid(host, 12);
		assertTrue(host.runUntil(SettingScreen.class, 5000));
		// the cloud page needs the bound phone: the binding comes first
		row(host, R.id.setting_list, 1);
		assertTrue(host.runUntil(MobileLogin.class, 5000));
		bind(host);
		host.top().finish();
		assertTrue(host.runUntil(SettingScreen.class, 5000));
		row(host, R.id.setting_list, 1);
		host.run(300);
		assertTrue(host.texts().containsAll(Arrays.asList("合并同步自选股", "上传自选股", "下载自选股")));

		sync(1);
		watchlist("SH600036");
		sync(0);
		assertEquals("[SH600036, SH600000, SZ000001]", watchlist());
		watchlist("SZ000002");
		sync(2);
		assertEquals("[SH600036, SH600000, SZ000001]", watchlist());
	}
}
