package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.BusinessSteps.open;
import static com.android.dazhihui.trade.TradeUser.*;
import static com.android.dazhihui.trade.f.FundSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.f.CashAppointment;
import com.android.dazhihui.trade.f.CashBaoElectronSign;
import com.android.dazhihui.trade.f.CashBaoHandler;
import com.android.dazhihui.trade.f.CashBaoQuirys;
import com.android.dazhihui.trade.f.CashBaoReserve;
import com.android.dazhihui.trade.f.CashBaoTradeHandler;
import com.android.dazhihui.widget.TableLayout;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J48 cash-bao: the agreement signed before the plan's contract, the amount kept back, a withdrawal reserved and changed, the plan ended. */
@RunWith(RobolectricTestRunner.class)
public class CashBaoTest {
	@Rule
	public AppHost host = new AppHost();

	/** Opens the menu row, taps the first row of its table and answers the confirmation; the question asked. */
	private String act(String row) throws Exception {
		backTo(host, CashBaoMenu.class);
		open(host, row);
		assertTrue(host.runUntil(CashBaoQuirys.class, 5000));
		rows(host);
		tapRow(host, 0);
		return reply(host);
	}

	@Test
	public void signsInOrderThenSetsTheAmountKeptAndEndsThePlan() throws Exception {
		toTradeMenu(host);
		menuRow(host, "现金宝");
		assertTrue(host.runUntil(CashBaoMenu.class, 5000));
		// outside the plan, the server refuses the service's settings
		open(host, "现金宝状态维护");
		assertTrue(host.runUntil(CashBaoHandler.class, 5000));
		click(host, R.id.form_submit);
		assertTrue(reply(host).contains("您尚未签署现金宝电子合同"));

		// the contract may be signed only after the agreement
		assertTrue(act("集合资产管理计划电子合同").contains("允许签署:\t0"));
		until(host, () -> "不允许签约".equals(toast()));
		act("电子签名约定书");
		assertTrue(host.runUntil(CashBaoElectronSign.class, 5000));
		assertTrue(host.texts().toString(), host.texts().contains("示例现金宝货币电子签名约定书 "));
		click(host, R.id.form_submit);
		assertTrue(reply(host).contains("电子合同签署成功"));
		assertTrue(host.runUntil(CashBaoQuirys.class, 5000));
		assertTrue(act("电子签名约定书").contains("签署状态:\t1"));
		until(host, () -> "\t\t已签署".equals(toast()));
		act("集合资产管理计划电子合同");
		assertTrue(host.runUntil(CashBaoElectronSign.class, 5000));
		click(host, R.id.form_submit);
		assertTrue(reply(host).contains("电子合同签署成功"));

		backTo(host, CashBaoMenu.class);
		open(host, "资金保留额度设置");
		assertTrue(host.runUntil(CashBaoHandler.class, 5000));
		click(host, R.id.form_submit);
		assertEquals("　　请输入保留额度。", toast());
		type(host, R.id.form_edit2, "5000");
		click(host, R.id.form_submit);
		assertTrue(reply(host).contains("保留额度已设为 5000.00"));

		// a withdrawal three days ahead from the plan's fund (nothing in the app opens the form), its amount changed in the list
		String day = LocalDate.now().plusDays(3).format(DateTimeFormatter.BASIC_ISO_DATE);
		host.top().startActivity(new Intent(host.top(), CashAppointment.class));
		assertTrue(host.runUntil(CashAppointment.class, 5000));
		type(host, R.id.form_edit1, day);
		type(host, R.id.form_edit2, "3000");
		click(host, R.id.form_submit);
		assertTrue(reply(host).contains("预约成功，预约号：1"));
		CashBaoTradeHandler.openScreenWithMode((CashBaoMenu) host.top(), 12314, "预约取款", 1);
		assertTrue(host.runUntil(CashBaoQuirys.class, 5000));
		assertEquals("[" + day + " 1 000800 3000.00 1]", rows(host).toString());
		tapRow(host, 0);
		shadowOf(host.top()).clickMenuItem(R.id.menu_modify);
		assertTrue(host.runUntil(CashBaoReserve.class, 5000));
		type(host, R.id.form_edit2, "2000");
		click(host, R.id.form_submit);
		assertTrue(reply(host).contains("预约已修改，预约号：1"));
		assertTrue(host.runUntil(CashBaoQuirys.class, 5000));
		assertEquals("[" + day + " 1 000800 2000.00 1]", rows(host).toString());

		// the plan keeps 5,000 of the 100,000 back; ending it empties the list
		String asked = act("现金宝解约");
		assertTrue(asked, asked.contains("保留额度:\t5000.00") && asked.contains("现金宝资金:\t95000.00"));
		until(host, () -> "现金宝解约成功".equals(toast()));
		TableLayout table = (TableLayout) host.top().findViewById(R.id.entrustable_tableLayout);
		until(host, () -> table.getRowCount() == 0);
	}
}
