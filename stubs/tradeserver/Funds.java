// Stand-in for the brokerage trade server: the fund business. Open-end funds, ETFs and the real-time
// money fund of the data file are looked up, subscribed (10), redeemed (11), split (70) and merged
// (71) through the order functions the fund screens share with stocks (11102, 11110, 11116); a
// subscription needs an account with the fund's company and a risk level, not expired, as high as
// the fund's, which the risk questionnaire (12184, 12186) sets. Money-fund subscriptions wait with
// their money frozen until cancelled; every other fund order is done at the fund's net value at once.
package tradeserver;

import static tradeserver.Functions.money;
import static tradeserver.Functions.page;
import static tradeserver.Functions.parse;
import static tradeserver.Functions.row;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import tradeserver.Accounts.Account;
import tradeserver.Accounts.Fund;
import tradeserver.Functions.Call;
import tradeserver.Functions.Fn;

class Funds {
	static final String[] RISK_NAMES = { "保守型", "谨慎型", "稳健型", "积极型", "激进型" };
	static final java.util.Set<String> MARKS = java.util.Set.of("10", "11", "70", "71");
	private final Accounts s;
	private int nextOrder = 1;

	Funds(Functions f) {
		s = f.s;
		f.table.put("11916", this::info);
		f.table.put("11906", this::holdings);
		f.table.put("11926", this::companies);
		f.table.put("11924", this::open);
		f.table.put("12344", c -> {
			if (c.get("1026").equals("2")) {
				cancel(c);
			} else {
				orders(c, o -> o[1].equals(Accounts.today()));
			}
		});
		f.table.put("12346", c -> orders(c, o -> Functions.inRange(c, o[1])));
		f.table.put("12184", this::questions);
		f.table.put("12186", this::evaluate);
		Fn lookup = f.table.get("11102"), max = f.table.get("11110"), order = f.table.get("11116");
		f.table.put("11102", c -> {
			Fund fd = s.funds.get(c.get("1036"));
			if (fd == null) {
				lookup.call(c);
			} else {
				c.row().putAll(row("1003", "0", "1021", "0", "1036", fd.code, "1037", fd.name));
			}
		});
		f.table.put("11110", c -> {
			Fund fd = s.funds.get(c.get("1036"));
			if (fd == null || !MARKS.contains(c.get("1026"))) {
				max.call(c);
			} else {
				c.row().put("1061", String.valueOf(Math.max(most(c.a, fd, c.get("1026")), 0)));
			}
		});
		f.table.put("11116", c -> {
			Fund fd = s.funds.get(c.get("1036"));
			if (fd == null || !MARKS.contains(c.get("1026"))) {
				order.call(c);
			} else {
				order(c, fd, c.get("1026"), (long) parse(c.get("1040"), 0));
			}
		});
	}

	private long shares(Account a, String code) {
		return a.fundShares.getOrDefault(code, 0L);
	}

	/** The most shares of a fund order: what the free cash buys (in whole units), the shares held, or what a merge can take. */
	private long most(Account a, Fund fd, String mark) {
		switch (mark) {
		case "10":
			return (long) ((a.cash - a.frozen) / (fd.nav * fd.unit)) * fd.unit;
		case "71":
			return fd.parts == null ? 0 : 2 * Math.min(shares(a, fd.parts[0]), shares(a, fd.parts[1]));
		case "70":
			return fd.parts == null ? 0 : shares(a, fd.code);
		default:
			return shares(a, fd.code);
		}
	}

	private void order(Call c, Fund fd, String mark, long qty) {
		Account a = c.a;
		double amount = qty * fd.nav;
		if (mark.equals("10") && !fd.kind.equals("1") && !a.fundAccounts.contains(fd.company)) {
			c.fail("您尚未开立" + s.fundCompanies.get(fd.company) + "的基金账户");
		} else if (mark.equals("10") && a.riskExpiry.compareTo(Accounts.today()) < 0) {
			c.fail("您的风险评测已过期，请重新评测");
		} else if (mark.equals("10") && Integer.parseInt(a.riskLevel) < Integer.parseInt(fd.risk)) {
			c.fail("您的风险承受能力（" + a.riskName + "）低于该基金的风险等级");
		} else if (qty <= 0 || qty % fd.unit != 0 || mark.startsWith("7") && qty % 2 != 0) {
			c.fail("份额须为 " + (mark.startsWith("7") ? 2 : fd.unit) + " 的正整数倍");
		} else if (qty > most(a, fd, mark)) {
			c.fail(mark.equals("10") ? "可用资金不足" : "可用份额不足");
		} else {
			String status = "已成交";
			if (mark.equals("10") && fd.kind.equals("2")) {
				a.frozen += amount;
				status = "未确认";
			} else if (mark.equals("10") || mark.equals("11")) {
				double sign = mark.equals("10") ? 1 : -1;
				a.fundShares.merge(fd.code, (long) sign * qty, Long::sum);
				a.cash -= sign * amount;
				a.flow.add(new String[] { Accounts.today(), sign > 0 ? "基金申购" : "基金赎回", money(-sign * amount), money(a.cash) });
			} else {
				long sign = mark.equals("70") ? 1 : -1;
				a.fundShares.merge(fd.code, -sign * qty, Long::sum);
				a.fundShares.merge(fd.parts[0], sign * qty / 2, Long::sum);
				a.fundShares.merge(fd.parts[1], sign * qty / 2, Long::sum);
			}
			String no = String.valueOf(nextOrder++);
			a.fundOrders.add(new String[] { no, Accounts.today(), fd.code, mark, String.valueOf(qty), money(amount), status });
			c.one().put("1042", no);
			c.done("委托已提交，合同号：" + no);
		}
	}

	/** 1090 code, 1091 name, 1094 net value, 1323 risk level, 1089/1115 company, 1123 status, paged. */
	private void info(Call c) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Fund fd : s.funds.values()) {
			rows.add(row("1090", fd.code, "1091", fd.name, "1094", String.format(java.util.Locale.ROOT, "%.4f", fd.nav), "1323",
					fd.risk, "1089", fd.company, "1115", s.fundCompanies.get(fd.company), "1123", "正常"));
		}
		page(c, rows);
	}

	/** The funds held: 1090, 1091, 1092 shares, 1098 available, 1094 net value, 1065 value, 1123 status. */
	private void holdings(Call c) {
		List<Map<String, String>> rows = new ArrayList<>();
		c.a.fundShares.forEach((code, qty) -> {
			Fund fd = s.funds.get(code);
			if (qty > 0) {
				rows.add(row("1090", code, "1091", fd.name, "1092", "" + qty, "1098", "" + qty, "1094",
						String.format(java.util.Locale.ROOT, "%.4f", fd.nav), "1065", money(qty * fd.nav), "1123", "正常"));
			}
		});
		page(c, rows);
	}

	/** 1089 code, 1115 name, 1123 whether the account has an account with the company. */
	private void companies(Call c) {
		List<Map<String, String>> rows = new ArrayList<>();
		s.fundCompanies.forEach((code, name) -> rows.add(row("1115", name, "1089", code, "1123",
				c.a.fundAccounts.contains(code) ? "已开户" : "未开户")));
		page(c, rows);
	}

	/** 1089 the company: opens a fund account with it. */
	private void open(Call c) {
		String code = c.get("1089");
		if (!s.fundCompanies.containsKey(code)) {
			c.fail("基金公司不存在");
		} else if (c.a.fundAccounts.contains(code)) {
			c.fail("已开立该基金公司的基金账户");
		} else {
			c.a.fundAccounts.add(code);
			c.done(s.fundCompanies.get(code) + "基金账户开户成功");
		}
	}

	/** The money-fund orders that pass, newest first: 1039 date, 1042 number, 1036/1037, 1026 business, 1040 shares, 1043 status. */
	private void orders(Call c, Predicate<String[]> which) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (int i = c.a.fundOrders.size() - 1; i >= 0; i--) {
			String[] o = c.a.fundOrders.get(i);
			Fund fd = s.funds.get(o[2]);
			if (fd.kind.equals("2") && which.test(o)) {
				rows.add(row("1039", o[1], "1042", o[0], "1036", fd.code, "1037", fd.name, "1026", o[3].equals("10") ? "申购" : "赎回",
						"1040", o[4], "1043", o[6]));
			}
		}
		page(c, rows);
	}

	/** 1042 a waiting money-fund subscription: cancelled, its money freed. */
	private void cancel(Call c) {
		for (String[] o : c.a.fundOrders) {
			if (o[0].equals(c.get("1042")) && o[6].equals("未确认")) {
				o[6] = "已撤单";
				c.a.frozen -= parse(o[5], 0);
				String said = "撤单成功，合同号：" + o[0];
				c.done(said);
				c.reply.put("msg", said); // the query screens show an action's message
				return;
			}
		}
		c.fail("该委托不可撤");
	}

	/** The questions: 1673 number, 1360 text, 1381 the answer count, 1382 onwards the answers. */
	private void questions(Call c) {
		for (int i = 0; i < s.questions.size(); i++) {
			String[] q = s.questions.get(i);
			Map<String, String> r = c.row();
			r.putAll(row("1673", "" + (i + 1), "1360", q[0], "1381", "" + (q.length - 1)));
			for (int j = 1; j < q.length; j++) {
				r.put(String.valueOf(1381 + j), q[j]);
			}
		}
	}

	/**
	 * 1333 the answers, "n,;" each (n from 1): an answer scores its position, the total spread over
	 * the five levels; the level holds for a year. Row: 1322 level, 1336 its name, 1337 expiry.
	 */
	private void evaluate(Call c) {
		String[] answers = c.get("1333").split(";");
		int score = 0, most = 0, n = s.questions.size();
		boolean all = answers.length == n;
		for (int i = 0; all && i < n; i++) {
			int pick = (int) parse(answers[i].replace(",", ""), 0), count = s.questions.get(i).length - 1;
			all = pick >= 1 && pick <= count;
			score += pick;
			most += count;
		}
		if (!all) {
			c.fail("请回答全部题目");
			return;
		}
		Account a = c.a;
		int level = 1 + Math.round(4f * (score - n) / (most - n));
		a.riskLevel = String.valueOf(level);
		a.riskName = RISK_NAMES[level - 1];
		a.riskExpiry = LocalDate.now().plusYears(1).format(Accounts.DAY);
		c.row().putAll(row("1322", a.riskLevel, "1336", a.riskName, "1337", a.riskExpiry));
	}
}
