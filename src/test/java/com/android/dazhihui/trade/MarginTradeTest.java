package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.TradeUser.*;
import static com.android.dazhihui.trade.f.FundSteps.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.model2.ItemList;
import com.android.dazhihui.trade.f.MarEntrust;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J52 margin trading: a financed buy repaid by a sale, a short sale refused, collateral moved in, an order cancelled. */
@RunWith(RobolectricTestRunner.class)
public class MarginTradeTest {
	@Rule
	public AppHost host = new AppHost();

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/** Taps the row of the margin menu by its label. */
	private void menu(String name) throws Exception {
		backTo(host, MarginMenu.class);
		MarginMenu menu = (MarginMenu) host.top();
		for (int g = 0; g < menu.groupList.size(); g++) {
			ItemList group = (ItemList) menu.groupList.get(g);
			for (int c = 0; c < group.getCount(); c++) {
				if (group.getItem(c).getName().equals(name)) {
					menu.expandableList.expandGroup(g);
					menu.expandableList.performItemClick(null,
							menu.expandableList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					host.step();
					return;
				}
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Opens the order screen of the row, looks the code up and orders the quantity (at the price, when given); the largest quantity/the debt shown and the reply. */
	private String order(String row, String code, String price, String qty) throws Exception {
		menu(row);
		assertTrue(host.runUntil(MarEntrust.class, 5000));
		type(host, R.id.stock_code_et, code);
		until(host, () -> text(R.id.can_num_value_text).length() > 0);
		String max = text(R.id.can_num_value_text) + "/" + text(R.id.also_value_text);
		if (price != null) {
			type(host, R.id.stock_price_et, price);
		}
		type(host, R.id.stock_operate_et, qty);
		click(host, R.id.operate_btn);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		host.step();
		return max + " " + reply(host);
	}

	/** The rows of the contract query of the row (0 open financing … 3 closed short). */
	private String contracts(int row) throws Exception {
		menu("合约查询 ");
		assertTrue(host.runUntil(com.android.dazhihui.trade.f.MarContrQue.class, 5000));
		row(host, R.id.TradeMenu_ListView, row);
		return rows(host).toString();
	}

	@Test
	public void financesABuyRepaysItAndMovesCollateral() throws Exception {
		toLogin(host);
		click(host, R.id.margin);
		login(host, "880002", "246800");
		readNotice(host);
		assertTrue(host.runUntil(Security.class, 5000));
		host.top().finish();
		assertTrue(host.runUntil(MarginMenu.class, 5000));

		// the credit line of 500,000 finances 684 lots; the sale of the shares repays the debt
		assertTrue(order("融资买入", "600000", null, "1000").matches("68400/ .*委托请求提交成功.*"));
		assertTrue(contracts(0).contains("浦发银行 1000 7300.00"));
		assertTrue(order("卖券还款", "600000", null, "1000").startsWith("1000/7300.00 "));
		assertTrue(contracts(2).contains("浦发银行 1000 7300.00"));
		assertTrue(order("融券卖出", "601398", null, "100").contains("融券券源不足"));

		// 1,000 shares of the ordinary account become collateral the credit account may sell
		menu("担保品划转");
		type(host, R.id.EditText4, "601398");
		until(host, () -> text(R.id.EditText5).equals("工商银行"));
		type(host, R.id.EditText7, "1000");
		click(host, R.id.Button01);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).startsWith("是否转入？"));
		until(host, () -> "　　委托请求提交成功。合同号为：0".equals(toast()));
		menu("普通卖出");
		type(host, R.id.stock_code_et, "601398");
		until(host, () -> text(R.id.can_num_value_text).equals("1000"));

		// a collateral buy may spend the cash (200,000 at 33.80: 5,900); one below the market waits, and is cancelled
		assertTrue(order("普通买入", "600036", "33.00", "100").matches("5900/ .*委托请求提交成功.*"));
		menu("委托撤单");
		assertTrue(rows(host).get(0).startsWith("招商银行 33.000 100 0"));
		tapRow(host, 0);
		reply(host);
		assertTrue(reply(host).contains("撤单成功"));
		menu("资产负债查询");
		assertTrue(rows(host).contains("融资负债 0.00"));
	}
}
