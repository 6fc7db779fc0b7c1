/*
 * Checks the trade menu of account 880001 row by row: each label is tapped and the names of the
 * screens it opened are compared with the one expected, then the menu is reached again. The option
 * menu items 0 to 3 are checked the same way, with the last page's text taken from the market-data
 * server. The test then signs the delisting-board agreement, asks the risk level of two accounts
 * and switches between them, ending with a logout to the home screen.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.view.MainMenuScreen;
import com.dongfangzq.dzh.AppHost;

/** J36 the trade menu: each row's screen, the option menu's pages, the agreement and the risk check. */
@RunWith(RobolectricTestRunner.class)
public class TradeMenuTest {
	@Rule
	public AppHost host = new AppHost();

	/** Taps the row and returns the screens it opened, then comes back to the menu. */
	private String open(String row) throws Exception {
		// Joins the names of every screen pushed after the tap, so a row that opened two screens
		// would give a comma-separated pair; backTo restores the menu for the next row.
		int before = host.chain.size();
		menuRow(host, row);
		host.run(400);
		String opened = String.join(",", host.chain.subList(before, host.chain.size()));
		backTo(host, TradeMenu.class);
		return opened;
	}

	@Test
	public void everyRowOpensItsScreenAndTheRiskCheckTellsTheExpiry() throws Exception {
		TradeMenu menu = toTradeMenu(host);
		// Pairs of label and expected screen; labels must match exactly, as menuRow compares with
		// equals, so the trailing space in the timeout-protection label is required.
		String[][] rows = { { "委托买入", "EntrustNew" }, { "委托撤单", "CancelTable" }, { "资金股份", "CapitalandHoldingTable" },
				{ "当日成交", "TradeRouter" }, { "历史委托", "HistoryQuiry" }, { "新股申购", "NewShareEntrust" },
				{ "快捷申购", "NewShareBatchEntrust" }, { "银行转证券", "TransferMenu" }, { "转账查询", "TransferQuiry" },
				{ "资金内转", "CapitalTransfer" }, { "开放基金", "FundMenu" }, { "场内基金", "ETFFundMenu" },
				{ "报价回购", "OfferRepurchaseMenu" }, { "风险警示板开通", "SignProtocol" }, { "电子合同", "ElectronContractMenu" },
				{ "超时保护 ", "ProtectorForm" }, { "修改交易密码", "AccountPass" }, { "修改通讯密码", "AccountPass2" } };
		for (String[] r : rows) {
			// The label is the assertion message, naming the failing row.
			assertEquals(r[0], r[1], open(r[0]));
		}
		// Option items 0 to 3 open these pages in this order; the first screen pushed after each
		// selection is compared.
		String[] pages = { "SetupMenu", "Security", "AuthenticationPass", "ServiceInfo" };
		for (int i = 0; i < pages.length; i++) {
			int before = host.chain.size();
			menu.onOptionsItemSelected(new RoboMenuItem(i));
			host.run(600);
			assertEquals(pages[i], host.chain.get(before));
			if (i == 3) {
				// the account information comes from the market-data server (1903)
				assertTrue(host.texts().get(host.texts().size() - 1).startsWith(PHONE + ": user "));
			}
			backTo(host, TradeMenu.class);
		}

		// the delisting board: the agreement from the server, signed
		menuRow(host, "退市整理板开通");
		// The agreement arrives from the server as a dialog; accepting it signs and gives the
		// success toast.
		until(host, () -> AppHost.dialog() != null);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("退市整理期股票交易风险揭示书"));
		until(host, () -> "协议签署成功".equals(toast()));

		// the risk level (12282) and its expiry date
		menu.onOptionsItemSelected(new RoboMenuItem(4));
		until(host, () -> toast().startsWith("当前用户风险等级：3级, 稳健型"));
		assertTrue(toast().endsWith("请于此日期前再次参加评测。"));
		// Switching account ends the session, so the packet source is no longer ready on the login
		// screen.
		menuRow(host, "切换账号");
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(TradeLogin.class, 5000));
		assertFalse(TradeHelper.isPacketSourceReady());
		login(host, "880003", "112233");
		readNotice(host);
		assertTrue(host.runUntil(TradeMenu.class, 5000));
		((TradeMenu) host.top()).onOptionsItemSelected(new RoboMenuItem(4));
		until(host, () -> toast().startsWith("当前用户风险等级：2级, 谨慎型"));
		assertTrue(toast().endsWith("您的风险评测已过期，请再次参加评测。"));
		menuRow(host, "退出");
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));
	}
}
