// Stand-in for the brokerage trade server: an account's capital accounts (资金账号) and the internal
// transfers between them. The main capital account is the account's own cash; the others come from
// the data file (capital lines). A transfer moves money between two accounts of one currency.
package tradeserver;

import static tradeserver.Functions.money;
import static tradeserver.Functions.page;
import static tradeserver.Functions.parse;
import static tradeserver.Functions.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import tradeserver.Accounts.Account;
import tradeserver.Accounts.Capital;
import tradeserver.Functions.Call;

class CapitalAccounts {
	private int nextMove = 1;

	CapitalAccounts(Functions f) {
		f.table.put("12092", this::accounts);
		f.table.put("12094", this::transfer);
		f.table.put("12096", c -> moves(c, m -> m[0].equals(Accounts.today())));
		f.table.put("12098", c -> moves(c, m -> Functions.inRange(c, m[0])));
	}

	/** 1017 id, 1187 name, 1028 currency, 1077/1078/1079 balance, available, withdrawable, 1303 "1" the main one. */
	private void accounts(Call c) {
		Account a = c.a;
		String cash = money(a.cash - a.frozen);
		c.row().putAll(row("1017", a.id, "1187", "主资金账户", "1028", "0", "1077", money(a.cash), "1078", cash, "1079", cash, "1303", "1"));
		for (Capital k : a.capitals) {
			String v = money(k.balance);
			c.row().putAll(row("1017", k.id, "1187", k.name, "1028", k.currency, "1077", v, "1078", v, "1079", v, "1303", "0"));
		}
	}

	/** The capital account of the id in the currency; the main one is the account itself (null when absent). */
	private static Double balance(Account a, String id, String currency) {
		if (id.equals(a.id) && currency.equals("0")) {
			return a.cash - a.frozen;
		}
		for (Capital k : a.capitals) {
			if (k.id.equals(id) && k.currency.equals(currency)) {
				return k.balance;
			}
		}
		return null;
	}

	private static void add(Account a, String id, double amount) {
		if (id.equals(a.id)) {
			a.cash += amount;
			a.flow.add(new String[] { Accounts.today(), "资金内转", money(amount), money(a.cash) });
		}
		for (Capital k : a.capitals) {
			if (k.id.equals(id)) {
				k.balance += amount;
			}
		}
	}

	/** 1405 from, 1406 to, 1028 currency, 1192 amount, 1031 fund password: moves the money. */
	private void transfer(Call c) {
		Account a = c.a;
		String out = c.get("1405"), in = c.get("1406"), currency = c.get("1028");
		Double from = balance(a, out, currency);
		double amount = parse(c.get("1192"), 0);
		if (!a.fundPassword.equals(c.get("1031"))) {
			c.fail("资金密码错误");
		} else if (from == null || balance(a, in, currency) == null) {
			c.fail("资金账号不存在或币种不符");
		} else if (out.equals(in)) {
			c.fail("转出与转入账号相同");
		} else if (amount <= 0 || amount > from) {
			c.fail("转出金额无效或可用资金不足");
		} else {
			add(a, out, -amount);
			add(a, in, amount);
			String no = String.valueOf(nextMove++);
			a.moves.add(new String[] { Accounts.today(), no, out, in, currency, money(amount) });
			c.done("资金内转成功，流水号：" + no);
		}
	}

	/** The internal transfers that pass, newest first: 1046 date, 1042 number, 1405, 1406, 1028, 1192. */
	private void moves(Call c, Predicate<String[]> which) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (int i = c.a.moves.size() - 1; i >= 0; i--) {
			String[] m = c.a.moves.get(i);
			if (which.test(m)) {
				rows.add(row("1046", m[0], "1042", m[1], "1405", m[2], "1406", m[3], "1028", m[4], "1192", m[5]));
			}
		}
		page(c, rows);
	}
}
