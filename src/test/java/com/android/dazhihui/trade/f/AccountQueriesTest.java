/*
 * Drives one logged-in session through an account's queries: a sale of part of a holding, then the
 * funds-and-holdings table, a holding's detail, today's deals, history over a date range, and the
 * fund flow. The helpers find DateActivity's buttons and edit fields by their position in its view
 * tree, so they depend on its layout order. Each step waits on the host's clock before it reads
 * what the earlier step changed. The later tables all depend on the sale made first.
 */
package com.android.dazhihui.trade.f;

import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.android.dazhihui.DateActivity;
import com.android.dazhihui.trade.HistoryMenu;
import com.android.dazhihui.trade.TradeMenu;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J39: funds and holdings, today's deals, the history over a range the user picks, the fund flow. */
@RunWith(RobolectricTestRunner.class)
public class AccountQueriesTest {
	@Rule
	public AppHost host = new AppHost();

	/**
	 * Walks the tree depth first, adding v before its children and the children in index order, so
	 * the list comes out in layout order.
	 */
	private static void views(View v, Class<?> type, List<View> into) {
		if (type.isInstance(v)) {
			into.add(v);
		}
		// The instanceof check runs on every pass, so a plain View ends the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			views(((ViewGroup) v).getChildAt(i), type, into);
		}
	}

	/** DateActivity's views of a type, in layout order: the start before the end. */
	private List<View> views(Class<?> type) {
		List<View> found = new ArrayList<>();
		views(host.top().getWindow().getDecorView(), type, found);
		return found;
	}

	/**
	 * Button 2 is the confirm button after the two picker buttons. Its 300 ms wait lets the toast
	 * of a refused range show; on a valid range the returned toast is not used.
	 */
	private String confirmDates() throws Exception {
		views(Button.class).get(2).performClick();
		host.run(300);
		return toast();
	}

	/** A date picked with a picker button of DateActivity (0 start, 1 end). */
	private void pick(int which, LocalDate date) throws Exception {
		views(Button.class).get(which).performClick();
		host.run(300);
		// The picker button shows a DatePickerDialog, taken here as the latest dialog shown.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker counts months from 0 and LocalDate from 1, so March (3) is passed as 2.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
	}

	@Test
	public void fundsHoldingsDealsAndHistoryOverAPickedRange() throws Exception {
		toLogin(host);
		// this account's login has the history screens ask for a date range (1402)
		login(host, "880003", "112233");
		readNotice(host);
		assertTrue(host.runUntil(TradeMenu.class, 5000));
		// today's sale of 1000 of its 3000 shares, filled at the market price 5.60
		menuRow(host, "委托卖出");
		assertTrue(host.runUntil(EntrustNew.class, 5000));
		type(host, R.id.stock_code_et, "601398");
		// The quote lookup fills the sellable quantity later, so the quantity is typed only once
		// it shows the full 3000.
		until(host, () -> ((TextView) host.top().findViewById(R.id.can_num_value_text)).getText().toString().equals("3000"));
		type(host, R.id.stock_operate_et, "1000");
		click(host, R.id.operate_btn);
		// The first answer confirms the order; the second dialog, waited for below, is the
		// server's reply.
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		host.run(300);
		until(host, () -> AppHost.dialog() != null);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("委托请求提交成功"));
		backTo(host, TradeMenu.class);

		menuRow(host, "资金股份");
		assertTrue(host.runUntil(CapitalandHoldingTable.class, 5000));
		// 3000 − 1000 leaves 2000 held; market value is 2000 × 5.600 = 11200.00, and profit is
		// (5.600 − 5.400) × 2000 = 400.00.
		assertEquals("[工商银行, 2000, 2000, 5.400, 5.600, 11200.00, 400.00, 601398]", CancelTableTest.rows(host));
		String funds = ((TextView) host.top().findViewById(R.id.capital_text)).getText().toString();
		// The sale's 1000 × 5.60 = 5600.00 is already counted in this 35600.00.
		assertTrue(funds, funds.startsWith("币种: 人民币\n资金余额: 35600.00\n可用资金: 35600.00") && funds.contains("证券市值: 11200.00"));
		FundSteps.tapRow(host, 0);
		assertTrue(host.runUntil(TradeText.class, 5000));
		assertTrue(host.texts().toString().contains("证券名称: 工商银行\n股份余额: 2000\n可用股份: 2000\n成本价: 5.400"));
		backTo(host, TradeMenu.class);
		menuRow(host, "当日成交");
		// No screen class is waited for here, so a fixed 1500 ms gives the reply time to arrive.
		host.run(1500);
		assertTrue(host.texts().toString(), host.texts().toString().contains("工商银行"));
		backTo(host, TradeMenu.class);

		// no screen of the app opens the history menu: the host starts it over the trade menu
		host.top().startActivity(new Intent(host.top(), HistoryMenu.class));
		assertTrue(host.runUntil(HistoryMenu.class, 5000));
		row(host, R.id.TradeMenu_ListView, 1);
		assertTrue(host.runUntil(DateActivity.class, 5000));
		EditText start = (EditText) views(EditText.class).get(0);
		DateTimeFormatter day = DateTimeFormatter.BASIC_ISO_DATE;
		LocalDate today = LocalDate.now();
		// The start field defaults to today in yyyyMMdd form, e.g. 20240101.
		assertEquals(today.format(day), start.getText().toString());
		// Three refusals in turn: a start later than the default end, a start that is not 8
		// digits, and an empty start.
		start.setText("20991231");
		assertEquals("起始日期不能晚于终止日期", confirmDates());
		start.setText("2099");
		assertEquals("日期应为8位数字，如20240101", confirmDates());
		start.setText("");
		assertEquals("请输入起始日期和终止日期", confirmDates());
		// a range up to yesterday holds the purchase of 40 days ago, not today's sale
		pick(0, today.minusDays(60));
		pick(1, today.minusDays(1));
		assertEquals(today.minusDays(60).format(day), start.getText().toString());
		// With a valid range, the confirm opens the history, and its toast result is ignored.
		confirmDates();
		assertTrue(host.runUntil(HistoryQuiry.class, 5000));
		// Only the purchase falls in the range; its date is 40 days ago, inside 60 days ago to
		// yesterday.
		assertEquals("[" + today.minusDays(40).format(day) + ", 工商银行, 买入, 5.400, 3000, 已成交, 601398]", CancelTableTest.rows(host));
		backTo(host, TradeMenu.class);

		menuRow(host, "资金流水");
		assertTrue(host.runUntil(DateActivity.class, 5000));
		// The default range, today to today, keeps only today's sale.
		confirmDates();
		assertTrue(host.runUntil(HistoryQuiry.class, 5000));
		// Amount 5600.00 = 1000 × 5.60, followed by the balance after it.
		assertEquals("[" + today.format(day) + ", 证券卖出, 5600.00, 35600.00]", CancelTableTest.rows(host));
	}
}
