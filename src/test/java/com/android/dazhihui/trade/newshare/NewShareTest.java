/*
 * Subscribes to new shares: one issue on the entry screen, limited by the account's quota, and one
 * through the quick list. It then reads the numbers assigned, the wins, each market's quota and
 * the calendar. open() reads either a history table or a generic list, so one helper serves all
 * four queries.
 */
package com.android.dazhihui.trade.newshare;

import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.f.HistoryQuiry;
import com.android.dazhihui.trade.f.TradeRouter;
import com.android.dazhihui.widget.TableLayout;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J40: a new share subscribed within the quota, a quick subscription, the numbers, wins, quota and calendar. */
@RunWith(RobolectricTestRunner.class)
public class NewShareTest {
	@Rule
	public AppHost host = new AppHost();

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/**
	 * Waits for the reply dialog, confirms it, and returns its title and message.
	 */
	private String submit() throws Exception {
		click(host, R.id.ns_submit);
		host.run(300);
		until(host, () -> AppHost.dialog() != null);
		return AppHost.answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** The rows of a history table, or the lines of a generic query screen. */
	private String open(String row, Class<?> screen) throws Exception {
		backTo(host, TradeMenu.class);
		menuRow(host, row);
		assertTrue(host.runUntil(screen, 5000));
		// A fixed wait lets the query's reply fill the screen before it is read.
		host.run(1500);
		TableLayout table = host.top().findViewById(R.id.entrustable_tableLayout);
		StringBuilder rows = new StringBuilder();
		// Uses the table's rows when the screen has the table, else its texts; each entry ends
		// with '|'.
		for (Object r : table == null ? host.texts() : table.getRows()) {
			// Table rows are String[] joined by blanks; other entries go in as their text.
			rows.append(r instanceof String[] ? String.join(" ", (String[]) r) : r).append('|');
		}
		return rows.toString();
	}

	@Test
	public void subscribesWithinTheQuotaAndQueriesTheOutcome() throws Exception {
		toTradeMenu(host);
		menuRow(host, "新股申购");
		assertTrue(host.runUntil(NewShareEntrust.class, 5000));
		assertEquals("提示 / 证券代码、价格、数量都必须填写。 -> 确定", submit());
		// the issue: its price, and the most this account may subscribe (its Shanghai holdings' quota)
		type(host, R.id.ns_code, "732001");
		// The most allowed is the Shanghai quota of 1000.
		until(host, () -> text(R.id.ns_max).equals("1000"));
		assertEquals("沪新一号", text(R.id.ns_name));
		assertEquals("12.50", text(R.id.ns_price));
		// Two lot steps bring the quantity to 200.
		click(host, R.id.ns_lot_plus);
		click(host, R.id.ns_lot_plus);
		assertEquals("200", text(R.id.ns_num));
		// a price step reckons the most from the funds; once the price rests, the server's answer is back
		click(host, R.id.ns_price_plus);
		assertEquals("12.51", text(R.id.ns_price));
		assertEquals("7900", text(R.id.ns_max));
		until(host, () -> text(R.id.ns_max).equals("1000"));
		type(host, R.id.ns_num, "1000");
		String said = submit();
		// At 12.51 even 1000 is refused; back at 12.50, 5000 is over the quota and 1000 goes
		// through.
		assertTrue(said, said.contains("申购数量或价格无效，可申购 1000 股"));
		click(host, R.id.ns_price_minus);
		type(host, R.id.ns_num, "5000");
		assertTrue(submit().contains("申购数量或价格无效，可申购 1000 股"));
		type(host, R.id.ns_num, "1000");
		assertTrue(submit().contains("委托请求提交成功。合同号为："));

		// quick subscription: today's issues; only the checked row goes, with its quantity as edited
		backTo(host, TradeMenu.class);
		menuRow(host, "快捷申购");
		assertTrue(host.runUntil(NewShareBatchEntrust.class, 5000));
		host.run(1500);
		ListView list = host.top().findViewById(R.id.ns_batch_list);
		assertEquals(2, list.getCount());
		View shenzhen = list.getChildAt(1);
		assertEquals("深新一号", ((TextView) shenzhen.findViewById(R.id.tv_name)).getText().toString());
		// A row's quantity can be edited only once the row is checked.
		assertFalse(shenzhen.findViewById(R.id.et_num).isEnabled());
		((CheckBox) shenzhen.findViewById(R.id.checkItem)).performClick();
		host.run(300);
		// The list redraws after the check, so the row's view is fetched again.
		shenzhen = list.getChildAt(1);
		assertEquals("已选 1 只", text(R.id.ns_batch_selected));
		((EditText) shenzhen.findViewById(R.id.et_num)).setText("1000");
		click(host, R.id.btn_submit);
		assertEquals("快捷申购 / 深新一号    301001    1000\n\n确认是否申购? -> 确定", AppHost.answer(DialogInterface.BUTTON_POSITIVE));
		host.run(300);
		until(host, () -> AppHost.dialog() != null);
		// The server refuses 1000 and names the 500 allowed.
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("深新一号    申购数量或价格无效，可申购 500 股"));
		host.run(1500);
		// After the reload the row is checked again, and this time 500 goes without being typed.
		list.getChildAt(1).findViewById(R.id.checkItem).performClick();
		host.run(300);
		click(host, R.id.btn_submit);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("深新一号    301001    500"));
		host.run(300);
		until(host, () -> AppHost.dialog() != null);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("深新一号    委托请求提交成功。合同号为："));

		// the numbers (one per 500 shares), the wins, the quota of each market, the calendar
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		String numbers = open("新股配号", HistoryQuiry.class);
		// One number per 500 shares: 2 for the 1000 in Shanghai, 1 for the 500 in Shenzhen.
		assertTrue(numbers, numbers.matches(today + " 沪新一号 1000\\d+ 2 732001\\|" + today + " 深新一号 1000\\d+ 1 301001\\|"));
		assertTrue(open("新股中签", HistoryQuiry.class).matches("(" + today + " \\S+ 500 \\d+\\|)+"));
		assertTrue(open("市值配售额度", TradeRouter.class).contains("2  0600880001  深圳A股  500|3  A880001001  上海A股  1000|"));
		// The calendar ends with its count line, 共 3 条.
		assertTrue(open("新股日历", TradeRouter.class).contains("732002  沪新二号  8.880  20000|共 3 条|"));
	}
}
