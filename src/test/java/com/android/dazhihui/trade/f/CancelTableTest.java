/*
 * Checks the cancel list: it starts empty, a bid below the market stays waiting with its money
 * frozen and shows up with its contract number, and cancelling it empties the list and gives the
 * money back. rows() is also used by AccountQueriesTest to read any trade table on top.
 */
package com.android.dazhihui.trade.f;

import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.TradeMenu;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J38: an order left waiting is listed for cancelling; the cancel frees its money and leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class CancelTableTest {
	@Rule
	public AppHost host = new AppHost();

	/** The rows of the table on top, once its reply came. */
	static String rows(AppHost host) throws Exception {
		// A fixed wait rather than a condition, so an empty table can be read too and gives "".
		// Each row is rendered as "[a, b, …]", with rows run together and no separator.
		host.run(1500);
		StringBuilder rows = new StringBuilder();
		for (Object row : FundSteps.table(host).getRows()) {
			rows.append(Arrays.toString((String[]) row));
		}
		return rows.toString();
	}

	/**
	 * The screen shows the available funds with the unit 元 appended, e.g. "100000.00元".
	 */
	private String funds() {
		return ((TextView) host.top().findViewById(R.id.can_money_value_text)).getText().toString();
	}

	@Test
	public void aWaitingOrderIsCancelledFromTheList() throws Exception {
		toTradeMenu(host);
		menuRow(host, "委托撤单");
		assertTrue(host.runUntil(CancelTable.class, 5000));
		assertEquals("", rows(host));
		backTo(host, TradeMenu.class);

		// a bid under the market waits, its money frozen
		menuRow(host, "委托买入");
		assertTrue(host.runUntil(EntrustNew.class, 5000));
		type(host, R.id.stock_code_et, "600036");
		until(host, () -> ((TextView) host.top().findViewById(R.id.stock_name_text)).length() > 0);
		type(host, R.id.stock_price_et, "33.00");
		type(host, R.id.stock_operate_et, "100");
		click(host, R.id.operate_btn);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		host.run(300);
		until(host, () -> AppHost.dialog() != null);
		// Keeps only the digits after 合同号为：; if the reply has no such number, the whole text is
		// left unchanged.
		String no = AppHost.answer(DialogInterface.BUTTON_POSITIVE).replaceAll(".*合同号为：(\\d+).*", "$1");
		click(host, R.id.denglu_button);
		// 100000.00 − 33.00 × 100 = 96700.00 once the bid's money is frozen.
		until(host, () -> funds().equals("96700.00元"));
		backTo(host, TradeMenu.class);

		menuRow(host, "委托撤单");
		assertTrue(host.runUntil(CancelTable.class, 5000));
		// Cells: name, price, quantity, filled 0, side, contract number, code.
		assertEquals("[招商银行, 33.000, 100, 0, 买入, " + no + ", 600036]", rows(host));
		FundSteps.tapRow(host, 0);
		String asked = AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(asked, asked.startsWith("您确认撤单吗？ / \n证券名称: 招商银行\n委托价格: 33.000"));
		host.run(300);
		until(host, () -> AppHost.dialog() != null);
		assertEquals("提示 / 撤单成功，合同号：" + no + " -> 确定", AppHost.answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("", rows(host));
		backTo(host, TradeMenu.class);
		menuRow(host, "委托买入");
		assertTrue(host.runUntil(EntrustNew.class, 5000));
		// The cancel released the frozen 3300.00, so the funds are back to 100000.00.
		until(host, () -> funds().equals("100000.00元"));
	}
}
