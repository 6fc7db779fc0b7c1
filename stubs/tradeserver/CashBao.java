// Stand-in for the brokerage trade server: the cash-bao (现金宝) functions. Each cash fund of the
// data file has its documents (cashdoc lines): the e-sign agreement (type 1), which must be signed
// before the fund's asset-plan contract (type 2), whose signing puts the account in the plan. In
// the plan, the account's idle cash goes to the fund while the service is on; it sets the
// service's state and the amount kept back, reserves withdrawals (and cancels them) and ends
// the plan. The electronic-contract queries list the signed documents and their history.
package tradeserver;

import static tradeserver.Functions.money;
import static tradeserver.Functions.page;
import static tradeserver.Functions.parse;
import static tradeserver.Functions.row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tradeserver.Accounts.Account;
import tradeserver.Functions.Call;

class CashBao {
	private final Functions f;
	private int nextReservation = 1;
	private final Map<Account, List<String[]>> history = new HashMap<>(); // {date, fund, document, action}

	CashBao(Functions functions) {
		f = functions;
		f.table.put("12300", this::plan);
		f.table.put("12306", c -> {
			if (inPlan(c) && c.a.signed.remove("2:" + c.get("1090"))) {
				log(c, c.get("1090"), "2", "解约");
				c.done("现金宝解约成功");
			}
		});
		f.table.put("12304", c -> {
			if (inPlan(c)) {
				c.a.cashBaoState = c.get("1026").equals("1") ? "1" : "0";
				c.done(c.a.cashBaoState.equals("0") ? "现金宝已开通" : "现金宝已暂停");
			}
		});
		f.table.put("12308", c -> {
			double keep = parse(c.get("1186"), -1);
			if (keep < 0) {
				c.fail("保留额度无效");
			} else if (inPlan(c)) {
				c.a.cashBaoReserve = keep;
				c.done("保留额度已设为 " + money(keep));
			}
		});
		f.table.put("12312", this::reserve);
		f.table.put("12314", this::reservations);
		f.table.put("12376", c -> documents(c, "1", null));
		f.table.put("12382", c -> documents(c, "2", null));
		f.table.put("12378", this::sign);
		f.table.put("12384", this::sign);
		f.table.put("12436", c -> documents(c, "", "1"));
		f.table.put("12440", c -> documents(c, "", "1"));
		f.table.put("12438", this::history);
		f.table.put("12442", this::cancel);
	}

	/** Whether the account signed the asset-plan contract of a fund (1090, any when absent). */
	private boolean inPlan(Call c) {
		for (String fund : f.s.cashFunds.keySet()) {
			if ((c.get("1090").isEmpty() || c.get("1090").equals(fund)) && c.a.signed.contains("2:" + fund)) {
				return true;
			}
		}
		c.fail("您尚未签署现金宝电子合同");
		return false;
	}

	/** The fund whose asset-plan contract the account signed, or "". */
	private String planFund(Account a) {
		return f.s.cashFunds.keySet().stream().filter(fund -> a.signed.contains("2:" + fund)).findFirst().orElse("");
	}

	private void log(Call c, String fund, String type, String action) {
		String document = f.s.lines.get("cashdoc").stream().filter(d -> d[1].equals(type)).findFirst().get()[2];
		history.computeIfAbsent(c.a, k -> new ArrayList<>()).add(new String[] { Accounts.today(), fund, document, action });
	}

	/** The plan: 1090 the fund, 1115 its company, 1026 the state, 1186 the amount kept, 1077 the cash in the fund. */
	private void plan(Call c) {
		Account a = c.a;
		for (Map.Entry<String, String[]> e : f.s.cashFunds.entrySet()) {
			if (a.signed.contains("2:" + e.getKey())) {
				c.row().putAll(row("1090", e.getKey(), "1042", e.getKey(), "1115", e.getValue()[0], "1037", e.getValue()[1], "1026",
						a.cashBaoState.equals("0") ? "开通" : "暂停", "1186", money(a.cashBaoReserve), "1077",
						money(a.cashBaoState.equals("0") ? Math.max(0, a.cash - a.frozen - a.cashBaoReserve) : 0), "1800", "2:" + e.getKey()));
			}
		}
	}

	/**
	 * 1026 0 reserve (1090 the fund, the plan's when absent), 1 change the date and amount of the
	 * reservation 1800 (its fund kept), 2 cancel (1192 its number); 1287 a date after today, 1186 amount.
	 */
	private void reserve(Call c) {
		Account a = c.a;
		String kind = c.get("1026");
		String[] found = a.reservations.stream().filter(r -> r[1].equals(c.get(kind.equals("1") ? "1800" : "1192"))).findFirst().orElse(null);
		if (kind.equals("2") || kind.equals("1") && found == null) {
			if (a.reservations.remove(found)) {
				c.done("预约已撤销");
			} else {
				c.fail("预约不存在");
			}
		} else if (parse(c.get("1186"), 0) <= 0 || !c.get("1287").matches("\\d{8}") || c.get("1287").compareTo(Accounts.today()) <= 0) {
			c.fail("预约日期或金额无效");
		} else if (kind.equals("1")) {
			found[0] = c.get("1287");
			found[3] = money(parse(c.get("1186"), 0));
			c.done("预约已修改，预约号：" + found[1]);
		} else if (inPlan(c)) {
			String no = "" + nextReservation++, fund = c.get("1090").isEmpty() ? planFund(a) : c.get("1090");
			a.reservations.add(new String[] { c.get("1287"), no, fund, money(parse(c.get("1186"), 0)), kind });
			c.one().put("1192", no);
			c.done("预约成功，预约号：" + no);
		}
	}

	private void reservations(Call c) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] r : c.a.reservations) {
			rows.add(row("1287", r[0], "1192", r[1], "1090", r[2], "1186", r[3], "1026", r[4], "1800", r[1]));
		}
		page(c, rows);
	}

	/**
	 * The documents of a type ("" both) whose signed flag (1863) is as asked (null any): 1090,
	 * 1115, 1037, 1819 type, 1864 name, 1865 prompt, 1866 validity, 1867 text, 1871 whether it
	 * may be signed (a contract only after its agreement), 1021, 1800 the document's key.
	 */
	private void documents(Call c, String type, String signed) {
		for (Map.Entry<String, String[]> e : f.s.cashFunds.entrySet()) {
			for (String[] d : f.s.lines.getOrDefault("cashdoc", List.of())) {
				String key = d[1] + ":" + e.getKey(), is = c.a.signed.contains(key) ? "1" : "0";
				if ((type.isEmpty() || type.equals(d[1])) && (signed == null || signed.equals(is))) {
					c.row().putAll(row("1090", e.getKey(), "1115", e.getValue()[0], "1037", e.getValue()[1], "1819", d[1], "1864",
							e.getValue()[1] + d[2], "1865", "请仔细阅读以下内容，确认后签署：", "1866", "长期有效", "1867", d[3], "1863", is, "1871",
							d[1].equals("1") || c.a.signed.contains("1:" + e.getKey()) ? "1" : "0", "1021", "0", "1800", key));
				}
			}
		}
	}

	/** 1090 the fund, 1819 the document type. */
	private void sign(Call c) {
		String type = c.get("1819"), key = type + ":" + c.get("1090");
		if (!f.s.cashFunds.containsKey(c.get("1090")) || !type.matches("[12]")) {
			c.fail("基金或合同类型无效");
		} else if (c.a.signed.contains(key)) {
			c.fail("该合同已签署");
		} else if (type.equals("2") && !c.a.signed.contains("1:" + c.get("1090"))) {
			c.fail("请先签署电子签名约定书");
		} else {
			c.a.signed.add(key);
			log(c, c.get("1090"), type, "签署");
			c.done("电子合同签署成功");
		}
	}

	/** The signing history: 1090, 1864, 1866 the date, 1863 the action. */
	private void history(Call c) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] h : history.getOrDefault(c.a, List.of())) {
			rows.add(row("1090", h[1], "1864", f.s.cashFunds.get(h[1])[1] + h[2], "1866", h[0], "1863", h[3], "1800", ""));
		}
		page(c, rows);
	}

	/** 1800 the document's key: its signature is withdrawn, the contract's with the agreement's. */
	private void cancel(Call c) {
		String key = c.get("1800");
		if (!c.a.signed.remove(key)) {
			c.fail("该合同未签署");
			return;
		}
		String fund = key.substring(2);
		log(c, fund, key.substring(0, 1), "撤销");
		if (key.startsWith("1:") && c.a.signed.remove("2:" + fund)) {
			log(c, fund, "2", "撤销");
		}
		c.done("电子合同已撤销");
	}
}
