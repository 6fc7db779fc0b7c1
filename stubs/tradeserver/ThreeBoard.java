// Stand-in for the brokerage trade server: quote transfer (报价转让, the three-board shares, codes
// 4xxxxx and 8xxxxx). Its quotes board holds intents (意向, to be confirmed by the other side with
// the poster's seat and serial) and fixed-price offers (定价, that fill against an opposite offer
// at the same price). The data file's intent lines are other members' quotes; a quote an account
// posts waits on the board as its order, with the money or shares frozen.
package tradeserver;

import static tradeserver.Functions.page;
import static tradeserver.Functions.parse;
import static tradeserver.Functions.price;
import static tradeserver.Functions.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tradeserver.Accounts.Account;
import tradeserver.Accounts.Holding;
import tradeserver.Accounts.Order;
import tradeserver.Accounts.Stock;
import tradeserver.Functions.Call;

class ThreeBoard {
	private static final String SEAT = "000888"; // the seat of this broker's own quotes
	private static final String[] KINDS = { "意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出" };

	/** A quote on the board; order is the poster's order when an account of ours posted it. */
	private static class Quote {
		String code, seat, serial;
		boolean buy, fixed;
		double price;
		long qty;
		Order order;
	}

	private final Functions f;
	private final List<Quote> board = new ArrayList<>();
	private int nextSerial = 1;

	ThreeBoard(Functions functions) {
		f = functions;
		for (String[] l : f.s.lines.getOrDefault("intent", List.of())) {
			Quote q = new Quote();
			q.code = l[1];
			q.buy = l[2].equals("0");
			q.fixed = l[3].equals("1");
			q.price = Double.parseDouble(l[4]);
			q.qty = Long.parseLong(l[5]);
			q.seat = l[6];
			q.serial = l[7];
			board.add(q);
		}
		f.table.put("12072", this::order);
		f.table.put("12074", this::quotes);
	}

	static boolean listed(Stock st) {
		return st.code.startsWith("4") || st.code.startsWith("8");
	}

	/** Whether a 1026 of quote transfer (64 to 69) buys. */
	static boolean buys(String kind) {
		return kind.equals("64") || kind.equals("66") || kind.equals("68");
	}

	private boolean open(Quote q) {
		return q.qty > 0 && (q.order == null || q.order.status == 0);
	}

	/** The quotes on the board (1036 code): 1036, 1037, 1026 kind, 1041, 1040, 1059 seat, 1347 serial. */
	private void quotes(Call c) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Quote q : board) {
			if (open(q) && (c.get("1036").isEmpty() || c.get("1036").equals(q.code))) {
				rows.add(row("1036", q.code, "1037", f.s.stocks.get(q.code).name, "1026", KINDS[(q.fixed ? 2 : 0) + (q.buy ? 0 : 1)],
						"1041", price(q.price), "1040", "" + q.qty, "1059", q.seat, "1347", q.serial));
			}
		}
		page(c, rows);
	}

	/**
	 * 1026 64/65 an intent, 66/67 a fixed-price offer, 68/69 the confirmation of the intent of seat
	 * 1059 and serial 1347; even buys. 1036 code, 1041 price, 1040 quantity.
	 */
	private void order(Call c) {
		Stock st = f.stock(c);
		if (st == null) {
			return;
		}
		Account a = c.a;
		int kind = (int) parse(c.get("1026"), 0) - 64;
		boolean buy = kind % 2 == 0;
		double price = parse(c.get("1041"), 0);
		long qty = (long) parse(c.get("1040"), 0);
		Holding h = a.holdings.get(st.code);
		Quote match = null;
		for (Quote q : board) {
			if (open(q) && q.code.equals(st.code) && q.buy != buy && (q.order == null || !q.order.holder.equals(a.holders.get(st.type)))
					&& (kind >= 4 ? q.seat.equals(c.get("1059")) && q.serial.equals(c.get("1347")) : kind >= 2 && q.fixed && q.price == price)) {
				match = q;
				break;
			}
		}
		if (!listed(st)) {
			c.fail("该证券不是报价转让证券");
		} else if (kind < 0 || kind > 5 || price <= 0 || qty <= 0) {
			c.fail("委托类别、价格或数量无效");
		} else if (buy && price * qty > a.cash - a.frozen) {
			c.fail("可用资金不足");
		} else if (!buy && (h == null || qty > h.qty - h.frozen)) {
			c.fail("可用股份不足");
		} else if (kind >= 4 && (match == null || match.price != price || qty > match.qty)) {
			c.fail("未找到对应的意向委托，或价格、数量不符");
		} else {
			Order o = f.s.order(a, Accounts.today(), st, buy ? "0" : "1", price, qty);
			if (match != null && qty <= match.qty) {
				f.fill(a, o, price);
				match.qty -= qty;
			} else {
				Quote q = new Quote();
				q.code = st.code;
				q.buy = buy;
				q.fixed = kind >= 2;
				q.price = price;
				q.qty = qty;
				q.seat = SEAT;
				q.serial = String.valueOf(nextSerial++);
				q.order = o;
				board.add(q);
				if (buy) {
					a.frozen += price * qty;
				} else {
					h.frozen += qty;
				}
			}
			c.one().put("1042", o.no);
			c.done("委托已提交，合同号：" + o.no);
		}
	}
}
