/*
 * Moves money from the bank and checks each effect: the transfer query, the lower bank balance,
 * and the higher capital account. It then moves money between two capital accounts, first through
 * the screen's own checks and the server's, and reads the result in the account list and today's
 * internal transfers.
 */
package com.android.dazhihui.trade.f;

import static com.android.dazhihui.trade.TradeUser.*;
import static com.android.dazhihui.trade.f.FundSteps.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.Spinner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.TransferMenu;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J41: bank transfers, their query, the bank balance, the capital accounts and an internal transfer between them. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	@Rule
	public AppHost host = new AppHost();

	/**
	 * Waits for the toast to match exactly, so a different message makes the test time out.
	 */
	private void bank(String amount, String password, String said) throws Exception {
		type(host, R.id.transfer_amount, amount);
		type(host, R.id.transfer_bank_pass, password);
		click(host, R.id.transfer_submit);
		until(host, () -> said.equals(toast()));
	}

	private void open(String row, Class<?> screen) throws Exception {
		backTo(host, TradeMenu.class);
		menuRow(host, row);
		assertTrue(host.runUntil(screen, 5000));
	}

	@Test
	public void transfersMoveTheBalancesTheQueriesShowAndBadInputIsRefused() throws Exception {
		toTradeMenu(host);
		open("银行转证券", TransferMenu.class);
		// The bank list loads later; the amount is entered only once its single bank is there.
		until(host, () -> ((Spinner) host.top().findViewById(R.id.transfer_bank)).getCount() == 1);
		// A wrong password is refused first, then 60000, more than the bank holds; 1000 goes
		// through.
		bank("1000", "000000", "银行密码错误");
		bank("60000", "888888", "转账金额无效或余额不足");
		bank("1000", "888888", "转账成功");
		open("转账查询", TransferQuiry.class);
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		assertEquals(today + " 工商银行 银行转证券 1000.00 人民币", rows(host).get(0));
		open("银行余额", TransferMenu.class);
		until(host, () -> ((Spinner) host.top().findViewById(R.id.transfer_bank)).getCount() == 1);
		// An empty amount on the balance screen queries the balance: 49000.00 after the 1000 left.
		bank("", "888888", "银行余额：49000.00");

		open("资金账号明细", CapitalMergeTable.class);
		// The main account's 101000.00 includes the 1000 just moved in.
		assertEquals("[880001 主资金账户 人民币 101000.00 101000.00 101000.00, 880001-1 辅助资金账户 人民币 20000.00 20000.00 20000.00, "
				+ "880001-9 美元资金账户 美元 3000.00 3000.00 3000.00]", rows(host).toString());

		// the internal transfer: its own checks, then the server's, then the move
		open("资金内转", CapitalTransfer.class);
		EditText balance = (EditText) host.top().findViewById(R.id.et_valid_amount);
		until(host, () -> balance.getText().toString().equals("101000.00"));
		// the currency picks the accounts: the dollar account alone
		Spinner currency = host.top().findViewById(R.id.spinner_money_type);
		currency.setSelection(1);
		until(host, () -> balance.getText().toString().equals("3000.00"));
		assertEquals("美元资金账户(880001-9)", ((Spinner) host.top().findViewById(R.id.spinner_account_out)).getSelectedItem());
		currency.setSelection(0);
		until(host, () -> balance.getText().toString().equals("101000.00"));
		click(host, R.id.btn_confirm);
		// The screen asks for the password before the amount.
		assertEquals("　　请输入资金密码。", toast());
		type(host, R.id.et_pass, "111111");
		click(host, R.id.btn_confirm);
		assertEquals("　　请输入转出金额。", toast());
		type(host, R.id.et_out_amount, "500");
		click(host, R.id.btn_confirm);
		// Both pickers still show the main account, so after the confirmation the server refuses.
		assertTrue(reply(host).contains("转出账号:\t主资金账户(880001)\n转入账号:\t主资金账户(880001)"));
		until(host, () -> "转出与转入账号相同".equals(toast()));
		((Spinner) host.top().findViewById(R.id.spinner_account_in)).setSelection(1);
		host.run(200);
		type(host, R.id.et_out_amount, "500");
		type(host, R.id.et_pass, "111111");
		click(host, R.id.btn_confirm);
		// The first reply is the confirmation, the second the result.
		reply(host);
		assertEquals("提示 / 资金内转成功，流水号：1 -> 确定", reply(host));
		open("资金账号明细", CapitalMergeTable.class);
		// 20000.00 + 500 and 101000.00 − 500 = 100500.00.
		assertEquals("880001-1 辅助资金账户 人民币 20500.00 20500.00 20500.00", rows(host).get(1));
		assertTrue(rows(host).get(0).startsWith("880001 主资金账户 人民币 100500.00"));
		open("当日内转流水", TradeRouter.class);
		until(host, () -> host.texts().contains("流水号：1\n转出账号：880001\n转入账号：880001-1\n转账金额：500.00"));
	}
}
