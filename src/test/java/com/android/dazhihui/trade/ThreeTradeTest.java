/*
 * Drives the quote-transfer screens from the trade menu: it reads the quotes board, checks the
 * order screen's own input rules, then sends orders and reads the board again. Each order goes
 * through the order helper, which opens the entrust screen from a menu row, waits for the code
 * lookup, fills the form, accepts the buy confirmation and returns the server's reply. The orders
 * run in sequence against one logged-in session, and the final board check depends on the intent
 * confirmation that succeeded before it.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.BusinessSteps.lines;
import static com.android.dazhihui.trade.TradeUser.*;
import static com.android.dazhihui.trade.f.FundSteps.fromMenu;
import static com.android.dazhihui.trade.f.FundSteps.reply;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.f.ThreeEntrust;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J49 quote transfer: the quotes board, an intent confirmed by its seat and serial, a fixed-price buy filled. */
@RunWith(RobolectricTestRunner.class)
public class ThreeTradeTest {
	@Rule
	public AppHost host = new AppHost();

	/**
	 * Casts the view to TextView, so the id must name a TextView on the screen currently on top.
	 */
	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/** Opens the order screen of the menu row, looks the code up and sends the order; the reply. */
	private String order(int row, String code, String price, String qty, String seat, String serial) throws Exception {
		// Row 4 of the menu is used here for intent confirmations and row 2 for fixed-price buys.
		fromMenu(host, ThreeTradeMenu.class, row, ThreeEntrust.class);
		type(host, R.id.entrust_et1, code);
		// Waits until the code lookup has filled the name field before typing the price and
		// quantity.
		until(host, () -> text(R.id.entrust_tx2).length() > 0);
		type(host, R.id.entrust_et2, price);
		type(host, R.id.entrust_et3, qty);
		// Seat and serial are typed only for an intent confirmation; with a null seat both fields
		// are left alone and serial is ignored.
		if (seat != null) {
			type(host, R.id.entrust_et5, seat);
			type(host, R.id.entrust_et6, serial);
		}
		click(host, R.id.entrust_btn);
		// The dialog must carry the buy-confirmation title before it is accepted; the step after
		// the positive answer lets the reply arrive.
		assertEquals("您确认买入吗？", org.robolectric.Shadows.shadowOf(AppHost.dialog()).getTitle());
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		host.step();
		return reply(host);
	}

	@Test
	public void confirmsAnIntentAndBuysAtTheFixedPrice() throws Exception {
		toTradeMenu(host);
		menuRow(host, "报价转让");
		assertTrue(host.runUntil(ThreeTradeMenu.class, 5000));
		// Row 6 of the menu shows the board; its first line is an intent to sell 5000 at 2.150
		// from seat 001234 with serial 1001.
		row(host, R.id.TradeMenu_ListView, 6);
		assertEquals("证券代码：430002 证券名称：示例三板 类别：意向卖出 价格：2.150 数量：5000 席位号：001234 约定号：1001", lines(host).get(0));

		// the order screen's own checks
		fromMenu(host, ThreeTradeMenu.class, 4, ThreeEntrust.class);
		// An empty form is refused for missing fields, and the five-digit code 43000 is then
		// refused for not having six digits.
		click(host, R.id.entrust_btn);
		assertEquals("　　股票代码、价格、数量都必须填写。", toast());
		type(host, R.id.entrust_et1, "43000");
		type(host, R.id.entrust_et2, "2.15");
		type(host, R.id.entrust_et3, "2000");
		click(host, R.id.entrust_btn);
		assertEquals("　　股票代码须为完整 6 位。", toast());

		// a confirmation names the intent by its seat and serial, at its price
		String refused = order(4, "430002", "2.15", "2000", "001234", "1009");
		assertTrue(refused, refused.contains("未找到对应的意向委托"));
		assertTrue(order(4, "430002", "2.15", "2000", "001234", "1001").contains("委托请求提交成功。合同号为："));
		// 600000 is not a quote-transfer security, so the fixed-price buy is refused.
		assertTrue(order(2, "600000", "7.30", "1000", null, null).contains("该证券不是报价转让证券"));
		assertTrue(order(2, "430002", "2.20", "1000", null, null).contains("委托请求提交成功。"));
		backTo(host, ThreeTradeMenu.class);
		row(host, R.id.TradeMenu_ListView, 6);
		List<String> board = lines(host);
		// The confirmed 2000 shares leave 3000 of the intent's 5000 (5000 − 2000) on the first
		// row.
		assertTrue(board.toString(), board.get(0).contains("数量：3000 席位号：001234") && board.get(1).contains("类别：定价卖出 价格：2.200 数量：2000"));
	}
}
