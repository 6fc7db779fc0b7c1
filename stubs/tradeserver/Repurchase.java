// Stand-in for the brokerage trade server: the repurchase functions. Quote repurchase (报价回购):
// the customer lends cash for a product's term against a pledged bond; a contract renews at its
// end while its renewal stands, a large one ends early only on a reservation. A new contract is
// paid from the cash, and an early end pays the amount back with the interest earned so far; the
// day's orders list these with the reservations and their cancels. Agreed repurchase
// (约定购回): shares sold with the promise to buy them back after the product's term, listed by
// state within the dates asked for. The data file's repo and agreed lines are the contracts.
package tradeserver;

import static tradeserver.Functions.money;
import static tradeserver.Functions.page;
import static tradeserver.Functions.parse;
import static tradeserver.Functions.price;
import static tradeserver.Functions.row;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import tradeserver.Accounts.Account;
import tradeserver.Accounts.Stock;
import tradeserver.Functions.Call;

class Repurchase {
	/** A contract this large ends early only on a reservation. */
	private static final double LARGE = 500000;
	private static final String[] AGREED_STATES = { "待购回", "已购回", "已延期", "场外结算" };

	/** A contract: of quote repurchase (code the product) or agreed repurchase (code the stock). */
	private static class Contract {
		Account a;
		String no, code, product, state; // quote: "1" renewing, "0" not; agreed: an index of AGREED_STATES
		LocalDate date, stopped; // stopped: the day a quote contract ended early
		double amount;
		long qty;
		boolean reserved;
	}

	private final Functions f;
	private final Map<String, String[]> products = new LinkedHashMap<>(); // code -> {code, name, days, rate, bond, bond name}
	private final List<Contract> contracts = new ArrayList<>();
	private final Map<Account, List<Map<String, String>>> actions = new HashMap<>(); // the orders besides new contracts, as listed

	Repurchase(Functions functions) {
		f = functions;
		for (String key : new String[] { "repoproduct", "agreedproduct" }) {
			for (String[] l : f.s.lines.getOrDefault(key, List.of())) {
				products.put(l[1], java.util.Arrays.copyOfRange(l, 1, l.length));
			}
		}
		for (String key : new String[] { "repo", "agreed" }) {
			for (String[] l : f.s.lines.getOrDefault(key, List.of())) {
				Contract k = new Contract();
				k.a = f.s.accounts.get(l[1]);
				k.no = "H" + (contracts.size() + 1);
				k.date = LocalDate.now().minusDays(Integer.parseInt(l[2]));
				k.code = l[3];
				boolean repo = key.equals("repo");
				k.product = repo ? l[3] : l[6];
				k.amount = Double.parseDouble(repo ? l[4] : l[5]);
				k.qty = repo ? 0 : Long.parseLong(l[4]);
				k.state = repo ? l[5] : l[7];
				k.reserved = repo && l[6].equals("1");
				contracts.add(k);
			}
		}
		Map<String, Functions.Fn> t = f.table;
		Predicate<Contract> early = k -> !ended(k) && (k.amount < LARGE || k.reserved), large = k -> !ended(k) && k.amount >= LARGE,
				reserved = k -> !ended(k) && k.reserved;
		t.put("12190", acts(c -> products(c, "repoproduct"), this::open));
		t.put("12410", c -> quote(c, k -> !ended(k)));
		t.put("12198", acts(c -> quote(c, early), c -> stop(c, contract(c, early))));
		t.put("12202", acts(c -> quote(c, large), c -> reserve(c, contract(c, large.and(k -> !k.reserved)), true)));
		t.put("12406", acts(c -> quote(c, reserved), c -> reserve(c, contract(c, reserved), false)));
		t.put("12194", this::renewal);
		t.put("12284", c -> orders(c, d -> d.equals(LocalDate.now()), false));
		t.put("12340", c -> orders(c, d -> d.isBefore(LocalDate.now()), false));
		t.put("12290", c -> orders(c, d -> d.isBefore(LocalDate.now()), true));
		t.put("12210", this::pledges);
		t.put("12388", this::eligible);
		t.put("12390", c -> products(c, "agreedproduct"));
		for (int i = 0; i < AGREED_STATES.length; i++) {
			String state = String.valueOf(i);
			t.put(String.valueOf(12394 + 2 * i), c -> agreed(c, state));
		}
	}

	private int days(Contract k) {
		return Integer.parseInt(products.get(k.product)[2]);
	}

	private double rate(Contract k) {
		return Double.parseDouble(products.get(k.product)[3]);
	}

	/** The end of the current term: a renewing contract goes on term after term; one ended early, that day. */
	private LocalDate end(Contract k) {
		if (k.stopped != null) {
			return k.stopped;
		}
		LocalDate end = k.date.plusDays(days(k));
		while (k.state.equals("1") && !end.isAfter(LocalDate.now())) {
			end = end.plusDays(days(k));
		}
		return end;
	}

	private boolean ended(Contract k) {
		return !end(k).isAfter(LocalDate.now());
	}

	/** The amount with its interest from the start to the end of its term. */
	private double payback(Contract k) {
		return k.amount * (1 + rate(k) * (end(k).toEpochDay() - k.date.toEpochDay()) / 36500);
	}

	/** A query, or with 1026 "1" the action on what it lists. */
	private static Functions.Fn acts(Functions.Fn query, Functions.Fn action) {
		return c -> (c.get("1026").equals("1") ? action : query).call(c);
	}

	/** The quote contract 1042 of this login if it passes, else null with the call failed. */
	private Contract contract(Call c, Predicate<Contract> which) {
		for (Contract k : mine(c, true)) {
			if (k.no.equals(c.get("1042")) && which.test(k)) {
				return k;
			}
		}
		c.fail("该合约不可办理此业务");
		return null;
	}

	/** 1036 the product, 1065 the amount: a new renewing contract, paid from the cash. */
	private void open(Call c) {
		String[] p = products.get(c.get("1036"));
		double amount = parse(c.get("1065"), 0);
		if (p == null || p.length <= 4) {
			c.fail("产品代码无效");
		} else if (amount <= 0) {
			c.fail("回购金额无效");
		} else if (amount > c.a.cash - c.a.frozen) {
			c.fail("可用资金不足");
		} else {
			Contract k = new Contract();
			k.a = c.a;
			k.no = "H" + (contracts.size() + 1);
			k.date = LocalDate.now();
			k.code = k.product = p[0];
			k.amount = amount;
			k.state = "1";
			contracts.add(k);
			c.a.cash -= amount;
			c.done("新开回购成功，合约号：" + k.no);
		}
	}

	/** The contract ends today: its amount and the interest so far come back to the cash. */
	private void stop(Call c, Contract k) {
		if (k != null) {
			k.stopped = LocalDate.now();
			double payback = payback(k);
			c.a.cash += payback;
			log(c, k, "提前购回", payback, "已成交");
			c.done("提前购回成功，购回金额：" + money(payback));
		}
	}

	/** A large contract's early end reserved, or the reservation cancelled. */
	private void reserve(Call c, Contract k, boolean on) {
		if (k != null) {
			k.reserved = on;
			log(c, k, on ? "大额提前购回预约" : "预约撤单", k.amount, "已受理");
			c.done(on ? "大额提前购回预约成功，合约号：" + k.no : "大额提前购回预约已撤销，合约号：" + k.no);
		}
	}

	private void log(Call c, Contract k, String business, double amount, String state) {
		actions.computeIfAbsent(c.a, a -> new ArrayList<>()).add(order(LocalDate.now(), k, business, amount, state));
	}

	/** An order as listed: the day, the contract, its product's name, the business, the amount and the state. */
	private Map<String, String> order(LocalDate day, Contract k, String business, double amount, String state) {
		return row("1039", day.format(Accounts.DAY), "1042", k.no, "1037", products.get(k.product)[1], "1026", business, "1065",
				money(amount), "1043", state);
	}

	/** The contracts of this login: quote repurchase (repo) or agreed repurchase. */
	private List<Contract> mine(Call c, boolean repo) {
		List<Contract> mine = new ArrayList<>();
		for (Contract k : contracts) {
			if (k.a == c.a && (k.qty == 0) == repo) {
				mine.add(k);
			}
		}
		return mine;
	}

	/** The products of a kind: 1036 code, 1037 name, 1063 term in days, 1041 yearly rate (%). */
	private void products(Call c, String kind) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] l : f.s.lines.getOrDefault(kind, List.of())) {
			rows.add(row("1036", l[1], "1037", l[2], "1063", l[3], "1041", l[4]));
		}
		page(c, rows);
	}

	/**
	 * The quote-repurchase contracts that pass: 1042 number, 1039 date, 1036 product and its name
	 * 1037, 1065 amount, 1045 end of term, 1064 the interest earned so far, 1058 renewal, 1043 reservation.
	 */
	private void quote(Call c, Predicate<Contract> which) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Contract k : mine(c, true)) {
			if (which.test(k)) {
				long held = LocalDate.now().toEpochDay() - k.date.toEpochDay();
				rows.add(row("1042", k.no, "1039", k.date.format(Accounts.DAY), "1036", k.product, "1037", products.get(k.product)[1],
						"1065", money(k.amount), "1045", end(k).format(Accounts.DAY), "1064", money(k.amount * rate(k) * held / 36500),
						"1058", k.state.equals("1") ? "自动续约" : "不续约", "1043", k.reserved ? "已预约" : "未预约"));
			}
		}
		page(c, rows);
	}

	/** The renewing contracts; with 1026 "2", the renewal of contract 1042 stops. */
	private void renewal(Call c) {
		if (!c.get("1026").equals("2")) {
			quote(c, k -> !ended(k) && k.state.equals("1"));
			return;
		}
		for (Contract k : mine(c, true)) {
			if (k.no.equals(c.get("1042")) && k.state.equals("1") && !ended(k)) {
				k.state = "0";
				c.done("续约终止成功，合约到期日：" + end(k).format(Accounts.DAY));
				return;
			}
		}
		c.fail("该合约不可终止续约");
	}

	/**
	 * The contracts opened on the days that pass as orders, with the other orders of those days, and
	 * as deals with the ends of terms reached.
	 */
	private void orders(Call c, Predicate<LocalDate> which, boolean deals) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Contract k : mine(c, true)) {
			if (which.test(k.date)) {
				rows.add(order(k.date, k, "新开回购", k.amount, "已成交"));
			}
			if (deals && ended(k)) {
				rows.add(order(end(k), k, k.stopped != null ? "提前购回" : "到期购回", payback(k), "已成交"));
			}
		}
		for (Map<String, String> r : actions.getOrDefault(c.a, List.of())) {
			if (!deals && which.test(LocalDate.parse(r.get("1039"), Accounts.DAY))) {
				rows.add(r);
			}
		}
		page(c, rows);
	}

	/** The bonds pledged for the open contracts: 1036, 1037, 1065 the amount, 1040 the face-value quantity. */
	private void pledges(Call c) {
		Map<String, Double> pledged = new LinkedHashMap<>();
		for (Contract k : mine(c, true)) {
			if (!ended(k)) {
				pledged.merge(products.get(k.product)[4], k.amount, Double::sum);
			}
		}
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] p : products.values()) {
			Double amount = p.length > 4 ? pledged.remove(p[4]) : null;
			if (amount != null) {
				rows.add(row("1036", p[4], "1037", p[5], "1065", money(amount), "1040", String.valueOf((long) Math.ceil(amount / 100))));
			}
		}
		page(c, rows);
	}

	/** The stocks an agreed repurchase may sell: the listed ones, new issues and quote-transfer shares aside. */
	private void eligible(Call c) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Stock st : f.s.stocks.values()) {
			if (st.ipoMax == 0 && !ThreeBoard.listed(st)) {
				rows.add(row("1036", st.code, "1037", st.name, "1181", price(st.price), "1021", st.type));
			}
		}
		page(c, rows);
	}

	/**
	 * The agreed-repurchase contracts in a state dated within 1022-1023: 1039, 1042, 1036, 1037,
	 * 1040 shares, 1065 the first amount, 1045 the repurchase date, 1064 the repurchase amount.
	 */
	private void agreed(Call c, String state) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Contract k : mine(c, false)) {
			String date = k.date.format(Accounts.DAY);
			if (k.state.equals(state) && Functions.inRange(c, date)) {
				rows.add(row("1039", date, "1042", k.no, "1036", k.code, "1037", f.s.stocks.get(k.code).name, "1040", "" + k.qty,
						"1065", money(k.amount), "1045", k.date.plusDays(days(k)).format(Accounts.DAY), "1064",
						money(k.amount * (1 + rate(k) * days(k) / 36500)), "1043", AGREED_STATES[Integer.parseInt(state)]));
			}
		}
		page(c, rows);
	}
}
