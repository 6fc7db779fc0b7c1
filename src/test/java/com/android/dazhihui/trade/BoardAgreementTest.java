/*
 * Checks the board agreement and the electronic contracts through the trade screens. Buying a
 * stock of the risk-warning board is refused until the agreement is signed. Once one exchange's
 * row has been signed, the other's reports it already signed, and the buy then goes through. The
 * plan's electronic contract is refused until the cash-bao agreement is signed. After that both
 * signatures show in the contract query, in the order they were made.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.BusinessSteps.*;
import static com.android.dazhihui.trade.TradeUser.*;
import static com.android.dazhihui.trade.f.FundSteps.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.f.CashBaoElectronSign;
import com.android.dazhihui.trade.f.CashBaoQuirys;
import com.android.dazhihui.trade.f.ElectronContractQuirys;
import com.android.dazhihui.trade.f.EntrustNew;
import com.android.dazhihui.trade.f.SignProtocol;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J50 the risk-warning board's agreement, which its stocks' buying needs, and the electronic contracts. */
@RunWith(RobolectricTestRunner.class)
public class BoardAgreementTest {
	@Rule
	public AppHost host = new AppHost();

	/** Buys 100 of the code from the trade menu; the server's reply. */
	private String buy(String code) throws Exception {
		// Each buy starts from the trade menu, so it can follow any screen.
		backTo(host, TradeMenu.class);
		menuRow(host, "委托买入");
		assertTrue(host.runUntil(EntrustNew.class, 5000));
		type(host, R.id.stock_code_et, code);
		// Waits until can_num_value_text has text before the quantity is typed.
		until(host, () -> ((TextView) host.top().findViewById(R.id.can_num_value_text)).length() > 0);
		type(host, R.id.stock_operate_et, "100");
		click(host, R.id.operate_btn);
		// answer confirms the order dialog, and step lets the app send it before reply reads the
		// server's answer.
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		host.step();
		return reply(host);
	}

	/** In the list of documents on top: taps the first, confirms it and signs it; the reply. */
	private String sign() throws Exception {
		// rows waits for the list. Tapping row 0 raises a question that reply answers, which leads
		// to CashBaoElectronSign.
		rows(host);
		tapRow(host, 0);
		reply(host);
		assertTrue(host.runUntil(CashBaoElectronSign.class, 5000));
		click(host, R.id.form_submit);
		return reply(host);
	}

	@Test
	public void signsTheBoardAgreementOnceAndTheContractsInOrder() throws Exception {
		toTradeMenu(host);
		assertTrue(buy("600599").contains("未开通风险警示板交易"));
		backTo(host, TradeMenu.class);
		menuRow(host, "风险警示板开通");
		assertTrue(host.runUntil(SignProtocol.class, 5000));
		open(host, "上海证券交易所");
		until(host, () -> AppHost.dialog() != null);
		// Confirming the dialog shows the risk disclosure's text, and signing follows with a
		// toast.
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("风险警示板股票交易风险揭示书"));
		until(host, () -> "协议签署成功".equals(toast()));
		open(host, "深圳证券交易所");
		until(host, () -> "您已签署该协议，无需重复签署".equals(toast()));
		assertTrue(buy("600599").contains("委托请求提交成功"));

		// the plan's contract waits for the cash-bao agreement
		backTo(host, TradeMenu.class);
		menuRow(host, "电子合同");
		assertTrue(host.runUntil(ElectronContractMenu.class, 5000));
		open(host, "电子合同签署");
		assertTrue(host.runUntil(CashBaoQuirys.class, 5000));
		rows(host);
		tapRow(host, 0);
		// The plan's contract is tapped before the cash-bao agreement exists, and a toast refuses
		// it.
		reply(host);
		until(host, () -> "不允许签约".equals(toast()));
		backTo(host, TradeMenu.class);
		menuRow(host, "现金宝");
		assertTrue(host.runUntil(CashBaoMenu.class, 5000));
		open(host, "电子签名约定书");
		assertTrue(sign().contains("电子合同签署成功"));
		backTo(host, TradeMenu.class);
		menuRow(host, "电子合同");
		assertTrue(host.runUntil(ElectronContractMenu.class, 5000));
		open(host, "电子合同签署");
		// With the agreement signed, the same contract now signs.
		assertTrue(sign().contains("电子合同签署成功"));
		backTo(host, ElectronContractMenu.class);
		open(host, "电子合同签署查询");
		assertTrue(host.runUntil(ElectronContractQuirys.class, 5000));
		// Both documents are listed, the agreement with serial 1 and the plan's contract with
		// serial 2, in signing order.
		assertEquals("[产品代码：000800 合同名称：示例现金宝货币电子签名约定书 有效日期：长期有效 签署状态：1 流水号：1:000800, "
				+ "产品代码：000800 合同名称：示例现金宝货币集合资产管理计划电子合同 有效日期：长期有效 签署状态：1 流水号：2:000800]",
				lines(host).toString());
	}
}
