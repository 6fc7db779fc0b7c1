package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.BusinessSteps.*;
import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J46 quote repurchase: the open contracts, which of them may end early, a renewal stopped, the deals. */
@RunWith(RobolectricTestRunner.class)
public class OfferRepurchaseTest {
	@Rule
	public AppHost host = new AppHost();

	private List<String> query(String row) throws Exception {
		backTo(host, OfferRepurchaseMenu.class);
		open(host, row);
		return lines(host);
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
		((ListView) host.top().findViewById(R.id.query_list)).performItemClick(null, 0, 0);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("合约号：H1"));
		until(host, () -> footer(host).equals("共 0 条"));
		assertTrue(query("未到期查询").get(0).endsWith("续约：不续约"));

		assertEquals("H2", numbers(query("当日委托")));
		List<String> deals = query("历史成交");
		// the contract of 30 days ago came back with its interest at the end of its 7-day term
		String end = LocalDate.now().minusDays(23).format(DateTimeFormatter.BASIC_ISO_DATE);
		assertTrue(deals.toString(), deals.contains("成交日期：" + end + " 合约号：H4 产品名称：报价回购7天 业务：到期购回 金额：10006.14"));
	}
}
