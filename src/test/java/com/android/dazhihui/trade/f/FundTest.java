/*
 * Walks the open-end fund menu: the fund list, a subscription refused until the fund company's
 * account is opened, a graded fund split and merged, the holdings, and a redemption. Each screen
 * is reached through fund(), which goes back to FundMenu first. The order steps from FundSteps
 * look the code up afresh before each order.
 */
package com.android.dazhihui.trade.f;

import static com.android.dazhihui.trade.TradeUser.*;
import static com.android.dazhihui.trade.f.FundSteps.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.trade.FundMenu;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J42: the open-end funds: their list, a subscription that needs a fund-company account, split, merge, holdings, redemption. */
@RunWith(RobolectricTestRunner.class)
public class FundTest {
	@Rule
	public AppHost host = new AppHost();

	/** Opens the fund menu's row from the menu. */
	private void fund(int row, Class<?> screen) throws Exception {
		fromMenu(host, FundMenu.class, row, screen);
	}

	@Test
	public void subscribesAfterOpeningTheCompanyAccountSplitsMergesAndRedeems() throws Exception {
		toTradeMenu(host);
		menuRow(host, "开放基金");
		assertTrue(host.runUntil(FundMenu.class, 5000));
		fund(4, FundInfo.class);
		// Seven funds, each row's cells joined by blanks.
		assertEquals(7, rows(host).size());
		assertEquals("示例成长混合 1.2350 3 示例基金管理公司 正常 160001", rows(host).get(0));

		// the screen's own checks, then the company account the server asks for
		fund(0, FundMS.class);
		// The screen refuses a 5-digit code and a blank share count by toast before asking the
		// server.
		type(host, R.id.fundms_code, "16000");
		click(host, R.id.fundms_certain);
		until(host, () -> "　　基金代码须为完整 6 位。".equals(toast()));
		assertEquals("80971", available(host, "160001"));
		click(host, R.id.fundms_certain);
		until(host, () -> "　　请输入份额。".equals(toast()));
		// The server refuses, because this account has not yet opened an account with that fund
		// company.
		assertEquals("提示 / 您尚未开立示例基金管理公司的基金账户 -> 确定", order(host, "160001", "1000"));
		// Row 6's screen asks in a dialog; answering OK leads to the fund company table.
		fund(6, WarnActivity.class);
		assertEquals("提示 / 您尚未开立该基金公司的基金账户，是否现在开户？ -> 确定", reply(host));
		assertTrue(host.runUntil(FundCompanyTable.class, 5000));
		assertEquals("[示例基金管理公司 未开户 80000, 示例资产管理公司 已开户 80001]", rows(host).toString());
		// Tapping the row asks for confirmation, then replies with the result.
		tapRow(host, 0);
		assertTrue(reply(host).startsWith("您确认开户吗？ / \n基金公司名称: 示例基金管理公司"));
		assertEquals("提示 / 示例基金管理公司基金账户开户成功 -> 确定", reply(host));
		// Waits until the reloaded table shows the first company as opened.
		until(host, () -> table(host).getRowCount() == 2 && ((String[]) table(host).getRows().get(0))[1].equals("已开户"));
		fund(0, FundMS.class);
		assertEquals("提示 / 委托请求提交成功。合同号为：1 -> 确定", order(host, "160001", "1000"));

		// a graded fund: split into its two parts, merged back from them
		fund(2, FundMS.class);
		// A split needs a multiple of 2, and 1999 is odd.
		assertEquals("提示 / 份额须为 2 的正整数倍 -> 确定", order(host, "161001", "1999"));
		order(host, "161001", "2000");
		// Row 3 is the merge screen.
		fund(3, FundMS.class);
		assertEquals("2000", available(host, "161001"));
		order(host, "161001", "1000");

		// the holdings; a held fund redeemed from its row
		fund(5, FundHoldingTable.class);
		// Each value is shares × net value, e.g. 5000 × 1.0180 = 5090.00.
		assertEquals("[示例稳健债券 5000 5000 1.0180 5090.00 160002, 示例分级母基金 1000 1000 1.0000 1000.00 161001, "
				+ "示例实时货币 10000 10000 1.0000 10000.00 519800, 示例成长混合 1000 1000 1.2350 1235.00 160001, "
				+ "示例分级A 500 500 1.0100 505.00 161002, 示例分级B 500 500 0.9900 495.00 161003]", rows(host).toString());
		tapRow(host, 0);
		assertTrue(host.runUntil(TradeText.class, 5000));
		assertTrue(((TextView) host.top().findViewById(R.id.show)).getText().toString().startsWith("\n基金名称: 示例稳健债券\n实际份额: 5000"));
		backTo(host, FundHoldingTable.class);
		// Redemption of the held fund is reached through the options menu, not the row.
		host.top().onOptionsItemSelected(new RoboMenuItem(R.id.fundhold_oprate));
		assertTrue(host.runUntil(FundAtone.class, 5000));
		until(host, () -> ((TextView) host.top().findViewById(R.id.fundms_can)).getText().toString().equals("5000"));
		// 6000 is more than the 5000 held.
		assertEquals("提示 / 可用份额不足 -> 确定", order(host, "160002", "6000"));
		order(host, "160002", "1500");
		fund(5, FundHoldingTable.class);
		// 5000 − 1500 = 3500 shares, worth 3500 × 1.0180 = 3563.00.
		assertEquals("示例稳健债券 3500 3500 1.0180 3563.00 160002", rows(host).get(0));
	}
}
