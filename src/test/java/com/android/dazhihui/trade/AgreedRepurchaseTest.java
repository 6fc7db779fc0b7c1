/*
 * Walks the agreed-repurchase menu after trade login. Each query reopens AgreedRepurchaseMenu,
 * taps a row by its label and reads the list's lines once the reply has come. It checks that the
 * stocks that may be sold leave out two codes, checks the product line, and expects one contract
 * for each state. A repurchase older than the query's range must not be listed.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.BusinessSteps.*;
import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dongfangzq.dzh.AppHost;

/** J47 agreed repurchase: the stocks it may sell and the contracts of each state within the last 30 days. */
@RunWith(RobolectricTestRunner.class)
public class AgreedRepurchaseTest {
	@Rule
	public AppHost host = new AppHost();

	private List<String> query(String row) throws Exception {
		// backTo comes first so that open finds the menu list on top, whatever query screen the
		// previous call left.
		backTo(host, AgreedRepurchaseMenu.class);
		open(host, row);
		return lines(host);
	}

	@Test
	public void listsTheContractsOfEachStateInTheLastThirtyDays() throws Exception {
		toTradeMenu(host);
		menuRow(host, "约定购回");
		assertTrue(host.runUntil(AgreedRepurchaseMenu.class, 5000));
		String stocks = query("标的证券查询").toString();
		assertTrue(stocks, stocks.contains("证券代码：600000 证券名称：浦发银行 最新价：7.300"));
		// Neither of these two codes may appear among the stocks listed.
		assertFalse(stocks, stocks.contains("430002") || stocks.contains("732001"));
		// The product is on the list's second line, index 1.
		assertEquals("品种代码：D090 品种名称：约定购回90天 期限天数：90 年利率：7.20", query("品种信息查询").get(1));
		List<String> waiting = query("待购回合约查询");
		assertEquals(1, waiting.size());
		assertTrue(waiting.get(0), waiting.get(0).contains("证券名称：招商银行 数量：1000 初始交易金额：20000.00")
				&& waiting.get(0).endsWith("购回金额：20111.78"));
		// the repurchase of 45 days ago is outside the range the query sends
		List<String> repurchased = query("购回合约查询");
		assertEquals(repurchased.toString(), 1, repurchased.size());
		assertTrue(repurchased.get(0).contains("证券名称：平安银行"));
		assertTrue(query("延期合约查询").get(0).contains("证券名称：浦发银行 数量：3000"));
		assertTrue(query("场外结算合约查询").get(0).contains("证券名称：五粮液"));
	}
}
