// Stand-in for the brokerage trade server: the new-share (IPO) functions. The data file's "ipo"
// lines are the issues, each with its subscription date; the quota of a market is 1,000 shares
// (Shanghai) or 500 (Shenzhen) per 10,000 of holdings there; a subscription is an order that stays
// "已申购", gets one number per 500 shares, and wins one lot when its order number is odd.
package tradeserver;

import static tradeserver.Functions.page;
import static tradeserver.Functions.price;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tradeserver.Accounts.Account;
import tradeserver.Accounts.Holding;
import tradeserver.Accounts.Order;
import tradeserver.Accounts.Stock;
import tradeserver.Functions.Call;

class NewShares {
	private final Functions f;

	NewShares(Functions functions) {
		f = functions;
		f.table.put("12610", this::issues);
		f.table.put("12612", this::quotas);
		f.table.put("12614", this::calendar);
		f.table.put("12616", c -> f.orders(c, o -> f.s.stocks.get(o.code).ipoMax > 0 && o.date.equals(Accounts.today())));
		f.table.put("11150", c -> numbers(c, false));
		f.table.put("11152", c -> numbers(c, true));
	}

	/** The quota of a market type: its holdings' value in whole 10,000s, times 1,000 (3, Shanghai) or 500. */
	long quota(Account a, String type) {
		double value = 0;
		for (Holding h : a.holdings.values()) {
			Stock st = f.s.stocks.get(h.code);
			if (st.type.equals(type)) {
				value += h.qty * st.price;
			}
		}
		return (long) (value / 10000) * (type.equals("3") ? 1000 : 500);
	}

	/** The most one may subscribe of an issue. */
	long limit(Account a, Stock st) {
		return Math.min(st.ipoMax, quota(a, st.type));
	}

	/** A subscription (11116 of an issue on its date): within the limit, in whole 500s; no money moves. */
	void subscribe(Call c, Account a, Stock st, double price, long qty) {
		if (!Accounts.today().equals(st.ipoDate)) {
			c.fail("该新股不在申购日");
		} else if (qty <= 0 || qty % 500 != 0 || qty > limit(a, st) || price != st.price) {
			c.fail("申购数量或价格无效，可申购 " + limit(a, st) + " 股");
		} else {
			Order o = f.s.order(a, Accounts.today(), st, "0", price, qty);
			o.status = 3;
			c.one().put("1042", o.no);
			c.done("申购已提交，合同号：" + o.no);
		}
	}

	/** Today's issues: 1036, 1037, 1041 price, 1061 the limit, 1021, 1003. */
	private void issues(Call c) {
		for (Stock st : f.s.stocks.values()) {
			if (st.ipoMax > 0 && Accounts.today().equals(st.ipoDate)) {
				Map<String, String> r = c.row();
				r.put("1036", st.code);
				r.put("1037", st.name);
				r.put("1041", price(st.price));
				r.put("1061", "" + limit(c.a, st));
				r.put("1021", st.type);
				r.put("1003", "0");
			}
		}
	}

	private void quotas(Call c) {
		for (String type : c.a.holders.keySet()) {
			Map<String, String> r = c.row();
			r.put("1021", type);
			r.put("1019", c.a.holders.get(type));
			r.put("1037", type.equals("3") ? "上海A股" : "深圳A股");
			r.put("1061", "" + quota(c.a, type));
		}
	}

	private void calendar(Call c) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Stock st : f.s.stocks.values()) {
			if (st.ipoMax > 0) {
				rows.add(Functions.row("1046", st.ipoDate, "1036", st.code, "1037", st.name, "1041", price(st.price), "1061", "" + st.ipoMax));
			}
		}
		page(c, rows);
	}

	/** The numbers of the subscriptions in the date range (1058 the first, 1040 how many), or their wins. */
	private void numbers(Call c, boolean wins) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Order o : c.a.orders) {
			int no = Integer.parseInt(o.no);
			if (o.status == 3 && Functions.inRange(c, o.date) && (!wins || no % 2 == 1)) {
				rows.add(Functions.row("1046", o.date, "1036", o.code, "1037", f.s.stocks.get(o.code).name, "1058",
						"" + (100000000L + no * 1000L), "1040", "" + (wins ? 500 : o.qty / 500)));
			}
		}
		page(c, rows);
	}
}
