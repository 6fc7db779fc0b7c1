/*
 * Runs the suitability path end to end. A fund order is refused while the customer's level is
 * below the fund's. Answering the questionnaire with the last choice each time raises the level,
 * and the same order then goes through. The risk information shows as a toast or on
 * RiskInformation, depending on AppropriatenessMenu.riskInfoMode. The customer form refuses an
 * empty phone and a bad mobile number before it saves changes that are then read back.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.TradeUser.*;
import static com.android.dazhihui.trade.f.FundSteps.*;
import static org.junit.Assert.*;

import android.widget.RadioButton;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.trade.f.FundMS;
import com.android.dazhihui.trade.f.FundRiskEvaluation2;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J43: suitability: a fund above the customer's risk level, the questionnaire that raises it, risk and customer information. */
@RunWith(RobolectricTestRunner.class)
public class AppropriatenessTest {
	@Rule
	public AppHost host = new AppHost();

	/**
	 * Opens the fund menu row with that index and waits for the given screen.
	 */
	private void fund(int row, Class<?> screen) throws Exception {
		fromMenu(host, FundMenu.class, row, screen);
	}

	@Test
	public void theQuestionnaireRaisesTheLevelTheFundAsksForAndTheCustomerEditsHisData() throws Exception {
		toTradeMenu(host);
		menuRow(host, "开放基金");
		assertTrue(host.runUntil(FundMenu.class, 5000));
		fund(0, FundMS.class);
		assertEquals("提示 / 您的风险承受能力（稳健型）低于该基金的风险等级 -> 确定", order(host, "161003", "100"));

		// the questionnaire, its questions from the server, the boldest answer to each
		fund(7, AppropriatenessMenu.class);
		// Row 0 of the suitability menu leads through a WarnActivity, which reply answers, to the
		// questionnaire.
		row(host, R.id.TradeMenu_ListView, 0);
		assertTrue(host.runUntil(WarnActivity.class, 5000));
		reply(host);
		assertTrue(host.runUntil(FundRiskEvaluation2.class, 5000));
		until(host, () -> host.texts().contains("1，您的投资经验有多久？"));
		assertEquals("[1，您的投资经验有多久？, 没有经验, 一年以内, 一到五年, 五年以上, 上一题, 下一题]", host.texts().toString());
		for (String next : new String[] { "2，", "3，", null }) {
			((RadioButton) host.top().findViewById(R.id.answer_3)).setChecked(true);
			click(host, R.id.btnNext);
			until(host, () -> next == null ? AppHost.dialog() != null : host.texts().get(0).startsWith(next));
		}
		assertEquals("提示 / 答题成功！你当前的风险等级为：激进型 -> 确定", reply(host));
		fund(0, FundMS.class);
		assertEquals("提示 / 委托请求提交成功。合同号为：1 -> 确定", order(host, "161003", "100"));

		// the risk information: the trade menu's query, or the screen where the broker's setting asks for it
		backTo(host, TradeMenu.class);
		// Menu item 4 asks for the risk information, which comes as a toast in the default mode.
		host.top().onOptionsItemSelected(new RoboMenuItem(4));
		// The expiry checked is one year from today, written as yyyyMMdd.
		String expiry = LocalDate.now().plusYears(1).format(DateTimeFormatter.BASIC_ISO_DATE);
		until(host, () -> ("当前用户风险等级：5级, 激进型\n风险评测到期日为 " + expiry + "，请于此日期前再次参加评测。").equals(toast()));
		// With riskInfoMode 1 the same item opens RiskInformation instead of a toast.
		AppropriatenessMenu.riskInfoMode = 1;
		host.top().onOptionsItemSelected(new RoboMenuItem(4));
		assertTrue(host.runUntil(RiskInformation.class, 5000));
		until(host, () -> host.texts().contains("风险等级：5\n风险类型：激进型\n评测到期日：" + expiry));

		// the customer's data: the form's checks, the change, read back
		backTo(host, TradeMenu.class);
		host.top().onOptionsItemSelected(new RoboMenuItem(5));
		assertTrue(host.runUntil(CustomerInformation.class, 5000));
		until(host, () -> host.texts().contains("张三"));
		// The data on file includes TradeUser's PHONE.
		assertTrue(host.texts().containsAll(java.util.List.of("880001", "0600880001", PHONE)));
		click(host, R.id.xg_bt);
		// The first submit, with the contact phone still empty, is refused by the form itself with
		// a toast.
		assertEquals("　　请输入联系电话！", toast());
		// Each pair is a field id and the value typed into it. The mobile number has only ten
		// digits, so the next submit is refused.
		String[][] form = { { "" + R.id.lxdh_et, "010-12345678" }, { "" + R.id.czhm_et, "010-87654321" }, { "" + R.id.sjhm_et, "1390013900" },
				{ "" + R.id.dzxx_et, "zhangsan@mail.cn" }, { "" + R.id.yzbm_et, "100000" }, { "" + R.id.lxdz_et, "北京市示例路1号" },
				{ "" + R.id.sfdz_et, "上海市示例路2号" } };
		for (String[] field : form) {
			type(host, Integer.parseInt(field[0]), field[1]);
		}
		click(host, R.id.xg_bt);
		assertEquals("　　请输入正确的手机号码！", toast());
		// Putting PHONE back into the mobile field lets the form pass its checks.
		type(host, R.id.sjhm_et, PHONE);
		click(host, R.id.xg_bt);
		assertEquals("提示 / 客户资料修改成功 -> 确定", reply(host));
		backTo(host, TradeMenu.class);
		host.top().onOptionsItemSelected(new RoboMenuItem(5));
		assertTrue(host.runUntil(CustomerInformation.class, 5000));
		// Reopening the screen shows the new address and email, so the change was stored and read
		// back.
		until(host, () -> host.texts().contains("北京市示例路1号") && host.texts().contains("zhangsan@mail.cn"));
	}
}
