/*
 * Covers the real-time money fund: a subscription left unconfirmed, a redemption filled at once,
 * the two order queries, and a cancel allowed only on the waiting order. It also checks that
 * frozen and released money shows on the subscription screen.
 */
package com.android.dazhihui.trade.f;

import static com.android.dazhihui.trade.TradeUser.*;
import static com.android.dazhihui.trade.f.FundSteps.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.FundMenu;
import com.android.dazhihui.trade.TianFuFundMenu;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J45: the real-time money fund: a subscription that waits, a redemption done at once, the order queries, a cancel. */
@RunWith(RobolectricTestRunner.class)
public class TianFuFundEntrustTest {
	@Rule
	public AppHost host = new AppHost();

	private void open(int row, Class<?> screen) throws Exception {
		fromMenu(host, TianFuFundMenu.class, row, screen);
	}

	/**
	 * The item is clicked by position with no view; the position also serves as the id.
	 */
	private void tapOrder(int position) {
		((ListView) host.top().findViewById(R.id.query_list)).performItemClick(null, position, position);
	}

	@Test
	public void subscribesRedeemsListsAndCancelsTheWaitingSubscription() throws Exception {
		toTradeMenu(host);
		menuRow(host, "开放基金");
		assertTrue(host.runUntil(FundMenu.class, 5000));
		// Row 8 of the fund menu leads to the money fund's own menu.
		row(host, R.id.TradeMenu_ListView, 8);
		assertTrue(host.runUntil(TianFuFundMenu.class, 5000));
		open(0, TianFuFundEntrust.class);
		assertEquals("提示 / 委托请求提交成功。合同号为：1 -> 确定", order(host, "519800", "3000"));
		open(0, TianFuFundEntrust.class);
		// the subscription's money is frozen
		assertEquals("97000", available(host, "519800"));
		open(1, TianFuFundEntrust.class);
		// The redemption screen shows the 10000 shares held, and 12000 is more than that.
		assertEquals("10000", available(host, "519800"));
		assertEquals("提示 / 可用份额不足 -> 确定", order(host, "519800", "12000"));
		order(host, "519800", "2000");

		String redeemed = "合同号：2\n基金名称：示例实时货币\n业务：赎回\n份额：2000\n状态：已成交";
		String waiting = "合同号：1\n基金名称：示例实时货币\n业务：申购\n份额：3000\n状态：未确认";
		// Rows 2 to 4 all open TradeRouter, a generic list screen; texts 2 and 3 hold the two
		// orders, newest first.
		open(2, TradeRouter.class);
		until(host, () -> host.texts().size() > 3);
		assertTrue(host.texts().get(2).endsWith(redeemed));
		assertTrue(host.texts().get(3).endsWith(waiting));
		open(3, TradeRouter.class);
		until(host, () -> host.texts().contains("共 2 条"));

		// only the waiting subscription can be cancelled
		open(4, TradeRouter.class);
		until(host, () -> host.texts().size() > 3);
		// A filled order shows its details, then a refusal toast.
		tapOrder(0);
		assertTrue(reply(host).endsWith(redeemed + " -> 确定"));
		until(host, () -> "该委托不可撤".equals(toast()));
		tapOrder(1);
		reply(host);
		until(host, () -> "撤单成功，合同号：1".equals(toast()));
		until(host, () -> host.texts().get(3).endsWith("状态：已撤单"));
		open(0, TianFuFundEntrust.class);
		// 100000 + 2000 redeemed, with the cancelled 3000 no longer frozen = 102000.
		assertEquals("102000", available(host, "519800"));
	}
}
