package com.android.dazhihui.trade.f;

import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.android.dazhihui.chart.DetailChart;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.OneStock;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J37: buying an A share from the trade menu and selling it at a bid tapped in the minute screen's book. */
@RunWith(RobolectricTestRunner.class)
public class EntrustNewTest {
	@Rule
	public AppHost host = new AppHost();

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/** Fills the price and quantity, presses the order button and returns the confirmation's text, answered with button. */
	private String order(String price, String quantity, int button) throws Exception {
		type(host, R.id.stock_price_et, price);
		type(host, R.id.stock_operate_et, quantity);
		click(host, R.id.operate_btn);
		until(host, () -> AppHost.dialog() != null);
		String asked = AppHost.answer(button);
		host.run(300);
		return asked;
	}

	@Test
	public void buysFromTheMenuAndSellsATappedBidRefusingBadInput() throws Exception {
		OneStock.tenOClock();
		toTradeMenu(host);
		menuRow(host, "委托买入");
		assertTrue(host.runUntil(EntrustNew.class, 5000));
		until(host, () -> text(R.id.can_money_value_text).equals("100000.00元"));
		// the screen's own checks: all three filled, the code complete
		click(host, R.id.operate_btn);
		assertEquals("　　股票代码、价格、数量都必须填写。", toast());
		type(host, R.id.stock_code_et, "60000");
		type(host, R.id.stock_price_et, "7.30");
		type(host, R.id.stock_operate_et, "100");
		click(host, R.id.operate_btn);
		assertEquals("　　股票代码须为完整 6 位。", toast());

		// the code's quote: the name, the best ask as the price, the most the funds buy at it
		type(host, R.id.stock_code_et, "600000");
		until(host, () -> text(R.id.can_num_value_text).equals("13600"));
		assertEquals("浦发银行", text(R.id.stock_name_text));
		assertEquals("7.30", text(R.id.stock_price_et));
		assertEquals("7.93", text(R.id.price_rise_text));
		// above the limit-up price and beyond the quantity: the confirmation warns
		String asked = order("8.00", "20000", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(asked, asked.contains("买入的价格高于涨停价") && asked.contains("买入的数量大于最大可买，") && asked.contains("交易可能不会成功。"));
		asked = order("7.30", "1000", DialogInterface.BUTTON_POSITIVE);
		assertTrue(asked, asked.startsWith("您确认买入吗？ / 证券代码:600000\n证券名称:浦发银行\n买入价格:7.30\n买入数量:1000"));
		assertFalse(asked, asked.contains("交易可能不会成功"));
		assertTrue(FundSteps.reply(host).contains("委托请求提交成功。合同号为："));
		assertEquals("", text(R.id.stock_code_et));
		// filled at once: the refresh shows the funds it took
		click(host, R.id.denglu_button);
		until(host, () -> text(R.id.can_money_value_text).equals("92700.00元"));

		// the minute screen of 600000: a tap on the best bid opens the sale at that price
		backTo(host, MainMenuScreen.class);
		MinuteScreen m = OneStock.open(host, "600000");
		DetailChart book = ReflectionHelpers.getField(m, "detailView");
		until(host, () -> ReflectionHelpers.getField(book, "bookTexts") != null);
		String bid = ReflectionHelpers.<String[]>getField(book, "bookTexts")[10];
		int row = PriceFormat.fontHeight + 4, x = book.touchArea.getLeft() + 5;
		OneStock.touch(host, x, book.top + 2 + 5 * row + row / 2);
		assertTrue(host.runUntil(EntrustNew.class, 5000));
		assertTrue(host.texts().contains("委托卖出 "));
		assertEquals("600000", text(R.id.stock_code_et));
		until(host, () -> text(R.id.can_num_value_text).equals("3000"));
		assertEquals(bid, text(R.id.stock_price_et));
		// more than the account holds: warned, then refused by the server
		asked = order(bid, "3500", DialogInterface.BUTTON_POSITIVE);
		assertTrue(asked, asked.contains("卖出的数量大于最大可卖，"));
		assertTrue(FundSteps.reply(host).contains("可用股份不足"));
		type(host, R.id.stock_code_et, "600000");
		until(host, () -> text(R.id.can_num_value_text).equals("3000"));
		order(bid, "500", DialogInterface.BUTTON_POSITIVE);
		assertTrue(FundSteps.reply(host).contains("委托请求提交成功。合同号为："));
	}
}
