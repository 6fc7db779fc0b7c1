// Stand-in for the brokerage trade server: the margin (credit) functions. A margin account has a
// credit line, a financing debt, short positions (shares lent from the stock's lendable pool) and
// the contracts they make; its queries are the ordinary ones on its own state. Credit orders fill
// at the market price when their limit allows it, else they are refused.
package tradeserver;

import static tradeserver.Functions.money;
import static tradeserver.Functions.page;
import static tradeserver.Functions.parse;
import static tradeserver.Functions.price;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tradeserver.Accounts.Account;
import tradeserver.Accounts.Holding;
import tradeserver.Accounts.Order;
import tradeserver.Accounts.Stock;
import tradeserver.Functions.Call;

class Margin {
	private final Functions f;

	Margin(Functions functions) {
		f = functions;
		Map<String, Functions.Fn> t = f.table;
		put("12122", f::funds);
		put("12130", f::holdings);
		put("12132", t.get("11134"));
		put("12138", t.get("11140"));
		put("12140", t.get("11136"));
		put("12142", t.get("11142"));
		put("12154", f::moneyFlow);
		put("12134", t.get("11116"));
		put("12124", this::maxQuantity);
		put("12026", this::order);
		put("12126", this::assets);
		put("12144", c -> contracts(c, "", null));
		put("12024", c -> contracts(c, "0", "1"));
		put("12028", c -> contracts(c, "1", "1"));
		put("12050", c -> contracts(c, "0", "0"));
		put("12180", c -> contracts(c, "1", "0"));
		put("12146", c -> stocks(c, true));
		put("12148", c -> stocks(c, false));
		put("12152", c -> stocks(c, false));
		put("12150", this::transfer);
		put("12594", this::pairAccounts);
	}

	/** A margin function: for a margin login (1552) only. */
	private void put(String id, Functions.Fn fn) {
		f.table.put(id, c -> {
			if (c.conn.account.margin) {
				fn.call(c);
			} else {
				c.fail("请以融资融券方式登录");
			}
		});
	}

	private static double shortValue(Functions f, Account a) {
		double v = 0;
		for (Map.Entry<String, Long> e : a.shorts.entrySet()) {
			v += e.getValue() * f.s.stocks.get(e.getKey()).price;
		}
		return v;
	}

	/** 1026 the credit order (1 financing buy … 6 returning shares), 1036, 1041: 1462 the most (the cash for 5), 1463 the debt or short it serves. */
	private void maxQuantity(Call c) {
		Stock st = f.stock(c);
		if (st == null) {
			return;
		}
		Account a = c.a;
		double price = parse(c.get("1041"), st.price);
		Holding h = a.holdings.get(st.code);
		long held = h == null ? 0 : h.qty - h.frozen, shorted = a.shorts.getOrDefault(st.code, 0L);
		long byCredit = (long) ((a.credit - a.debt - shortValue(f, a)) / (price * 100)) * 100;
		String[] max = { "", "" + byCredit, "" + Math.min(byCredit, st.lendable), "" + held, "" + shorted, money(a.cash - a.frozen),
				"" + Math.min(held, shorted) };
		int kind = (int) parse(c.get("1026"), 1);
		Map<String, String> r = c.row();
		r.put("1462", max[kind < 1 || kind > 6 ? 1 : kind]);
		r.put("1463", kind == 3 || kind == 5 ? money(a.debt) : "" + shorted);
	}

	/**
	 * 1026 1 financing buy, 2 short sale, 3 selling to repay, 4 buying to return, 5 repaying cash
	 * (1040 the amount), 6 returning held shares; 1036, 1041 price, 1040 quantity.
	 */
	private void order(Call c) {
		Stock st = f.stock(c);
		if (st == null) {
			return;
		}
		Account a = c.a;
		String kind = c.get("1026");
		double price = parse(c.get("1041"), 0), amount = st.price * parse(c.get("1040"), 0);
		long qty = (long) parse(c.get("1040"), 0);
		Holding h = a.holding(st.code);
		long shorted = a.shorts.getOrDefault(st.code, 0L);
		boolean buying = kind.equals("1") || kind.equals("4"), selling = kind.equals("2") || kind.equals("3");
		if (qty <= 0) {
			c.fail("委托数量无效");
		} else if (buying && price < st.price || selling && price > st.price) {
			c.fail("委托价格未能成交");
		} else if ((kind.equals("1") || kind.equals("2")) && amount > a.credit - a.debt - shortValue(f, a)) {
			c.fail("可用授信额度不足");
		} else if (kind.equals("2") && qty > st.lendable) {
			c.fail("融券券源不足");
		} else if ((kind.equals("3") || kind.equals("6")) && qty > h.qty - h.frozen) {
			c.fail("可用股份不足");
		} else if ((kind.equals("4") || kind.equals("6")) && qty > shorted) {
			c.fail("超出融券负债数量");
		} else if (kind.equals("4") && amount > a.cash - a.frozen || kind.equals("5") && (qty > a.debt || qty > a.cash - a.frozen)) {
			c.fail("可用资金不足");
		} else {
			String no = "0";
			if (kind.equals("5")) {
				a.debt -= qty;
				a.cash -= qty;
			} else if (kind.equals("6")) {
				h.qty -= qty;
				a.shorts.put(st.code, shorted - qty);
				st.lendable += qty;
			} else {
				Order o = f.s.order(a, Accounts.today(), st, buying ? "0" : "1", price, qty);
				no = o.no;
				if (kind.equals("1")) {
					a.debt += amount;
					a.cash += amount;
				}
				if (kind.equals("2")) {
					h.qty += qty; // the lent shares, sold at once
					st.lendable -= qty;
					a.shorts.put(st.code, shorted + qty);
				}
				f.fill(a, o, st.price);
				if (kind.equals("3")) {
					double repaid = Math.min(a.debt, amount);
					a.debt -= repaid;
					a.cash -= repaid;
				}
				if (kind.equals("4")) {
					h.qty -= qty;
					st.lendable += qty;
					a.shorts.put(st.code, shorted - qty);
				}
				if (kind.equals("1") || kind.equals("2")) {
					a.contracts.add(new String[] { no, Accounts.today(), st.code, kind.equals("1") ? "0" : "1", "" + qty,
							money(amount), "1" });
				}
			}
			close(a);
			c.one().put("1042", no);
			c.done("委托已提交，合同号：" + no);
		}
	}

	/** Contracts whose debt is repaid (financing) or whose shares are returned (short) are closed. */
	private static void close(Account a) {
		for (String[] k : a.contracts) {
			if (k[3].equals("0") ? a.debt < 0.005 : a.shorts.getOrDefault(k[2], 0L) == 0) {
				k[6] = "0";
			}
		}
	}

	/** Assets and liabilities, one row each: 1037 the item, 1065 the amount. */
	private void assets(Call c) {
		Account a = c.a;
		double market = f.marketValue(a), shorts = shortValue(f, a);
		double assets = a.cash + market, owed = a.debt + shorts;
		String[][] items = { { "总资产", money(assets) }, { "可用资金", money(a.cash - a.frozen) },
				{ "证券市值", money(market) }, { "融资负债", money(a.debt) }, { "融券负债", money(shorts) },
				{ "可用授信额度", money(a.credit - owed) },
				{ "维持担保比例", owed == 0 ? "-" : String.format(java.util.Locale.ROOT, "%.2f%%", assets * 100 / owed) } };
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] i : items) {
			rows.add(Functions.row("1037", i[0], "1065", i[1]));
		}
		page(c, rows);
	}

	/** The contracts of a kind (0 financing, 1 short, "" both), open ("1") or closed ("0") or both (null). */
	private void contracts(Call c, String kind, String open) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] k : c.a.contracts) {
			if ((kind.isEmpty() || kind.equals(k[3])) && (open == null || open.equals(k[6]))) {
				Map<String, String> r = new LinkedHashMap<>();
				r.put("1039", k[1]);
				r.put("1042", k[0]);
				r.put("1036", k[2]);
				r.put("1037", f.s.stocks.get(k[2]).name);
				r.put("1026", k[3].equals("0") ? "融资" : "融券");
				r.put("1040", k[4]);
				r.put("1065", k[5]);
				r.put("1043", k[6].equals("1") ? "未平仓" : "已平仓");
				rows.add(r);
			}
		}
		page(c, rows);
	}

	/** The listed stocks (new issues aside), or those with shares to lend (1040 how many). */
	private void stocks(Call c, boolean lendable) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Stock st : f.s.stocks.values()) {
			if (st.ipoMax == 0 && (!lendable || st.lendable > 0)) {
				rows.add(Functions.row("1036", st.code, "1037", st.name, "1041", price(st.price), "1040", lendable ? "" + st.lendable : "",
						"1021", st.type));
			}
		}
		page(c, rows);
	}

	/** Collateral transfer: 1026 1 from the ordinary account in, 0 (or 2) back out; 1036, 1040. */
	private void transfer(Call c) {
		Stock st = f.stock(c);
		Account a = c.a, from = c.get("1026").equals("1") ? a.pair : a, to = from == a ? a.pair : a;
		long qty = (long) parse(c.get("1040"), 0);
		Holding h = from == null || st == null ? null : from.holdings.get(st.code);
		if (st == null) {
			return;
		} else if (a.pair == null) {
			c.fail("没有对应的普通账户");
		} else if (h == null || qty <= 0 || qty > h.qty - h.frozen) {
			c.fail("可转股份不足");
		} else {
			Holding into = to.holding(st.code);
			into.cost = (into.cost * into.qty + h.cost * qty) / (into.qty + qty);
			into.qty += qty;
			h.qty -= qty;
			c.one().put("1042", "0");
			c.done("担保品划转成功");
		}
	}

	/** The ordinary account's holder accounts a collateral transfer pairs with the credit ones. */
	private void pairAccounts(Call c) {
		Account a = c.a, p = a.pair;
		if (p == null) {
			c.fail("没有对应的普通账户");
			return;
		}
		for (Map.Entry<String, String> e : p.holders.entrySet()) {
			Map<String, String> r = c.row();
			r.put("1016", p.id);
			r.put("1020", p.name);
			r.put("1021", e.getKey());
			r.put("1019", a.holders.getOrDefault(e.getKey(), ""));
			r.put("1059", e.getValue());
		}
	}
}
