package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.BusinessSteps.*;
import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J46 quote repurchase: the open contracts, which of them may end early, a renewal stopped, new contracts, an early end, a reservation withdrawn, the deals. */
@RunWith(RobolectricTestRunner.class)
public class OfferRepurchaseTest {
	@Rule
	public AppHost host = new AppHost();

	private List<String> query(String row) throws Exception {
		backTo(host, OfferRepurchaseMenu.class);
		open(host, row);
		return lines(host);
	}

	/** Taps the row of the list on top, confirms it (with the amount it asks) and gives what the server answered. */
	private String act(int row, String amount) throws Exception {
		ShadowToast.reset();
		((ListView) host.top().findViewById(R.id.query_list)).performItemClick(null, row, row);
		if (amount != null) {
			((EditText) shadowOf(AppHost.dialog()).getView()).setText(amount);
		}
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		until(host, () -> toast() != null);
		return toast();
	}

	private static String numbers(List<String> lines) {
		StringBuilder numbers = new StringBuilder();
		for (String line : lines) {
			numbers.append(line.replaceAll(".*合约号：(\\S+).*", "$1"));
		}
		return numbers.toString();
	}

	@Test
	public void listsTheContractsByRuleAndStopsARenewal() throws Exception {
		toTradeMenu(host);
		menuRow(host, "报价回购");
		assertTrue(host.runUntil(OfferRepurchaseMenu.class, 5000));
		List<String> open = query("未到期查询");
		assertEquals("H1H2H3H5", numbers(open));
		assertTrue(open.get(0), open.get(0).contains("金额：50000.00") && open.get(0).endsWith("续约：自动续约"));
		// a large contract ends early only once reserved; the reserved one can be withdrawn
		assertEquals("H1H2H3", numbers(query("提前购回")));
		assertEquals("H3H5", numbers(query("大额提前购回预约")));
		assertEquals("H3", numbers(query("大额提前购回预约撤单")));
		assertEquals("质押券代码：019533 质押券名称：国债1533 质押数量：14700 质押金额：1470000.00", query("质押券查询").get(0));

		// the renewal of the renewing contract stops; nothing is left to stop
		assertEquals("H1", numbers(query("续约终止")));
		assertTrue(act(0, null).startsWith("续约终止成功，合约到期日："));
		until(host, () -> footer(host).equals("共 0 条"));
		assertTrue(query("未到期查询").get(0).endsWith("续约：不续约"));

		// two new contracts paid from the cash; H2 ends early; H5 is reserved to end early, then not
		query("新开回购");
		assertEquals("新开回购成功，合约号：H11", act(0, "10000"));
		assertEquals("新开回购成功，合约号：H12", act(1, "20000"));
		query("提前购回");
		assertEquals("提前购回成功，购回金额：20000.00", act(1, null));
		query("大额提前购回预约");
		assertEquals("大额提前购回预约成功，合约号：H5", act(1, null));
		assertEquals("H3H5", numbers(query("大额提前购回预约撤单")));
		assertEquals("大额提前购回预约已撤销，合约号：H5", act(1, null));
		until(host, () -> footer(host).equals("共 1 条"));
		List<String> open2 = query("未到期查询");
		assertEquals("H1H3H5H11H12", numbers(open2));
		assertTrue(open2.get(4), open2.get(4).contains("产品名称：报价回购14天 金额：20000.00"));
		List<String> today = query("当日委托");
		assertEquals("H2H11H12H2H5H5", numbers(today));
		assertTrue(today.get(5), today.get(5).contains("业务：预约撤单 金额：800000.00"));
		List<String> deals = query("历史成交");
		// the contract of 30 days ago came back with its interest at the end of its 7-day term
		String end = LocalDate.now().minusDays(23).format(DateTimeFormatter.BASIC_ISO_DATE);
		assertTrue(deals.toString(), deals.contains("成交日期：" + end + " 合约号：H4 产品名称：报价回购7天 业务：到期购回 金额：10006.14"));
	}
}
