/*
 * Opens the ETF subscription and redemption screens, both ETFFundEntrust, from rows 0 and 1 of
 * ETFFundMenu and tells them apart by their title text. It checks the whole-unit rule and the cash
 * limit first, then checks that shares move between the two screens.
 */
package com.android.dazhihui.trade.f;

import static com.android.dazhihui.trade.TradeUser.*;
import static com.android.dazhihui.trade.f.FundSteps.*;
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.ETFFundMenu;
import com.dongfangzq.dzh.AppHost;

/** J44: an ETF subscribed in whole units with the cash and redeemed. */
@RunWith(RobolectricTestRunner.class)
public class ETFFundEntrustTest {
	@Rule
	public AppHost host = new AppHost();

	/**
	 * Goes back to the menu first, so this works from any screen above it; the titles carry
	 * trailing blanks as written.
	 */
	private void open(int row, String title) throws Exception {
		fromMenu(host, ETFFundMenu.class, row, ETFFundEntrust.class);
		assertEquals(title, host.texts().get(0));
	}

	@Test
	public void subscribesWholeUnitsAndRedeems() throws Exception {
		toTradeMenu(host);
		menuRow(host, "场内基金");
		assertTrue(host.runUntil(ETFFundMenu.class, 5000));
		open(0, "ETF申购  ");
		// 100000.00 of cash buys three units of 10000 at 2.65
		assertEquals("30000", available(host, "510050"));
		// 5000 is not a multiple of the 10000 unit, and 40000 is more than the 30000 the cash
		// allows.
		assertEquals("提示 / 份额须为 10000 的正整数倍 -> 确定", order(host, "510050", "5000"));
		assertEquals("提示 / 可用资金不足 -> 确定", order(host, "510050", "40000"));
		assertEquals("提示 / 委托请求提交成功。合同号为：1 -> 确定", order(host, "510050", "20000"));
		open(0, "ETF申购  ");
		// 30000 − 20000 subscribed leaves 10000 that can still be bought, and the 20000 can now be
		// redeemed.
		assertEquals("10000", available(host, "510050"));
		open(1, "ETF赎回 ");
		assertEquals("20000", available(host, "510050"));
		order(host, "510050", "10000");
		open(1, "ETF赎回 ");
		// 20000 − 10000 redeemed = 10000.
		assertEquals("10000", available(host, "510050"));
	}
}
