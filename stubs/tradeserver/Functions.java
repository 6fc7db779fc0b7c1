// Stand-in for the brokerage trade server: its business functions, one method per function id in
// the table below, each computing its reply from the call's fields and the accounts' state. A
// reply carries ret (0 = success) and msg; queries page their rows by 1206 (start) and 1277
// (count) and give the total in 1289; actions answer their message in 1208.
package tradeserver;

import com.android.dazhihui.trade.util.TradeResponse;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import tradeserver.Accounts.Account;
import tradeserver.Accounts.Bank;
import tradeserver.Accounts.Holding;
import tradeserver.Accounts.Order;
import tradeserver.Accounts.Stock;

class Functions {
	/** One call: the request, the reply being built and the connection's login. */
	static class Call {
		final TradeServer.Conn conn;
		final TradeResponse req, reply;
		final Account a;

		Call(TradeServer.Conn conn, TradeResponse req) {
			this.conn = conn;
			this.req = req;
			this.a = conn.account;
			// a reply is named by its call's id plus one (11102 -> 11103), as the app reads it
			String id = req.getFunctionId();
			reply = new TradeResponse(id.matches("\\d+") ? String.valueOf(Integer.parseInt(id) + 1) : id).put("ret", "0").put("msg", "");
		}

		String get(String key) {
			String v = req.getValue(key);
			return v == null ? "" : v;
		}

		private final List<Map<String, String>> rows = new ArrayList<>();

		Map<String, String> row() {
			Map<String, String> r = new java.util.LinkedHashMap<>();
			rows.add(r);
			return r;
		}

		/** The reply's text form: the app's fields and function id, then a line per row (key=value, tab-separated, escaped). */
		byte[] bytes() {
			StringBuilder sb = new StringBuilder(new String(reply.toBytes(), java.nio.charset.StandardCharsets.UTF_8));
			for (Map<String, String> r : rows) {
				java.util.StringJoiner line = new java.util.StringJoiner("\t", "", "\n");
				r.forEach((k, v) -> line.add(k + "=" + v.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n")));
				sb.append(line);
			}
			return sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}

		/** The reply's first row. */
		Map<String, String> one() {
			return rows.isEmpty() ? row() : rows.get(0);
		}

		/** A failure, whatever the reply holds so far. */
		void fail(String message) {
			reply.put("ret", "-1").put("msg", message);
		}

		/** An action's success message. */
		void done(String message) {
			one().put("1208", message);
		}
	}

	interface Fn {
		void call(Call c);
	}

	/** Calls allowed in the clear, before the handshake. */
	private static final Set<String> CLEAR = Set.of("13002", "13004");
	/** Calls that need no login; the rest need this connection's login and its 21010 token. */
	private static final Set<String> OPEN = Set.of("13002", "13004", "13006", "13008", "12010", "11100");

	final Accounts s;
	final Map<String, Fn> table = new HashMap<>();
	private final NewShares newShares;

	Functions(Accounts state) {
		s = state;
		// binding, branch and login
		table.put("13002", this::bindPhone);
		table.put("13004", this::verifyPhone);
		table.put("13008", this::branchInfo);
		table.put("12010", this::accountTypes);
		table.put("13006", this::checkAccount);
		table.put("11100", this::login);
		table.put("12064", c -> configs(c, c.get("1325")));
		table.put("", c -> { }); // the heartbeat: an empty body
		// account and security
		table.put("12282", this::riskLevel);
		table.put("12332", this::agreement);
		table.put("12334", this::sign);
		table.put("12362", c -> c.done(s.notices.getOrDefault(c.get("1322"), s.notices.getOrDefault("*", ""))));
		table.put("12364", this::customerInfo);
		table.put("12366", this::changeCustomerInfo);
		table.put("13036", c -> {
			c.a.earmark = c.get("9007");
			c.done("预留信息修改成功");
		});
		table.put("11106", this::changePassword);
		table.put("13070", this::changeAuthPassword);
		// funds, holdings and orders
		table.put("11104", this::funds);
		table.put("11146", this::holdings);
		table.put("11102", this::lookup);
		table.put("11110", this::maxQuantity);
		table.put("11116", this::order);
		table.put("11114", this::cancel);
		table.put("11132", c -> orders(c, o -> o.date.equals(Accounts.today()) && o.status == 0));
		table.put("11134", c -> orders(c, o -> o.date.equals(Accounts.today())));
		table.put("11136", c -> orders(c, o -> o.date.equals(Accounts.today()) && o.dealt > 0));
		table.put("11140", c -> orders(c, o -> inRange(c, o.date)));
		table.put("11142", c -> orders(c, o -> inRange(c, o.date) && o.dealt > 0));
		table.put("11148", this::moneyFlow);
		// bank transfers
		table.put("11120", this::banks);
		table.put("11122", this::transfer);
		table.put("11124", this::transfers);
		newShares = new NewShares(this);
		new Margin(this);
		new CashBao(this);
		new Repurchase(this);
		new ThreeBoard(this);
		new CapitalAccounts(this);
		new Funds(this);
	}

	byte[] call(TradeServer.Conn conn, TradeResponse req, boolean encrypted) {
		String id = req.getFunctionId();
		Call c = new Call(conn, req);
		Fn fn = table.get(id);
		if (!encrypted && !CLEAR.contains(id)) {
			c.fail("请先与交易服务器握手");
		} else if (!OPEN.contains(id) && (conn.account == null || !conn.token.equals(req.getValue("21010")) && !id.isEmpty())) {
			c.fail("尚未登录或会话已失效，请重新登录");
		} else if (fn == null) {
			c.fail("不支持的功能：" + id);
		} else {
			fn.call(c);
		}
		return c.bytes();
	}

	// ---- binding, branch and login

	/** 2002 phone, 2000 broker: sends the phone a code by SMS (smsCode reads it). */
	private void bindPhone(Call c) {
		String phone = c.get("2002");
		if (!phone.matches("1\\d{10}") || c.get("2000").isEmpty()) {
			c.fail("手机号码或券商无效");
			return;
		}
		s.smsCodes.put(phone, String.valueOf(100000 + ThreadLocalRandom.current().nextInt(900000)));
		c.done("验证码已发送至 " + phone);
	}

	/** 2002 phone, 2006 code: binds the phone; 2007 its key, which the handshake proves. */
	private void verifyPhone(Call c) {
		String phone = c.get("2002");
		if (!c.get("2006").equals(s.smsCodes.get(phone))) {
			c.fail("验证码错误");
			return;
		}
		s.smsCodes.remove(phone);
		String key = Long.toHexString(ThreadLocalRandom.current().nextLong() | Long.MIN_VALUE);
		s.phoneKeys.put(phone, key);
		c.row().put("2007", key);
	}

	private boolean bound(Call c) {
		if (c.get("2007").equals(s.phoneKeys.get(c.get("2002")))) {
			return true;
		}
		c.fail("手机未绑定");
		return false;
	}

	/** The branches: 1005 code, 2000 name. */
	private void branchInfo(Call c) {
		if (bound(c)) {
			s.branches.forEach((code, name) -> {
				Map<String, String> r = c.row();
				r.put("1005", code);
				r.put("2000", name);
			});
		}
	}

	/** The account types a login may name (1021): fund account, Shenzhen and Shanghai A shares. */
	private void accountTypes(Call c) {
		for (String type : new String[] { "0", "2", "3" }) {
			c.row().put("1021", type);
		}
	}

	private void checkAccount(Call c) {
		Account a = s.find(c.get("1021"), c.get("1016"));
		if (bound(c) && (a == null || !a.branch.equals(c.get("1005")))) {
			c.fail("账号不存在");
		}
	}

	/**
	 * 1016 account of type 1021 at branch 1005, 1030 password, 1324 an extra password of type 1332
	 * (1 the authentication password, 2 the communication password) when given, 1552 "1" for a
	 * margin login, 1203 the bound phone, 1325 the configurations asked for, 1329 the version the app holds. Row 0: the
	 * session (21010 token) and the account's settings; the next rows: the configurations (1326),
	 * when the app's version is not the current one (flags 1331, second character "1").
	 */
	private void login(Call c) {
		Account a = s.find(c.get("1021"), c.get("1016"));
		boolean margin = c.get("1552").equals("1");
		if (!c.get("1203").equals(c.conn.phone)) {
			c.fail("手机未绑定");
		} else if (a == null || !a.branch.equals(c.get("1005"))) {
			c.fail("账号不存在或营业部不符");
		} else if (!a.password.equals(c.get("1030"))) {
			c.fail("密码错误");
		} else if (!c.get("1324").isEmpty() && !c.get("1324").equals(c.get("1332").equals("2") ? a.commPassword : a.authPassword)) {
			c.fail(c.get("1332").equals("2") ? "通讯密码错误" : "认证口令错误");
		} else if (margin != a.margin) {
			c.fail(margin ? "该账号不是信用账号" : "信用账号请选择融资融券登录");
		} else {
			c.conn.account = a;
			c.conn.token = Long.toHexString(ThreadLocalRandom.current().nextLong() | Long.MIN_VALUE);
			LocalDateTime now = LocalDateTime.now();
			boolean config = !c.get("1329").equals(s.configVersion);
			c.row().putAll(row("21010", c.conn.token, "1207", a.name, "1005", a.branch, "1016", a.id, "1215", now.format(Accounts.DAY),
					"1216", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")), "1322", a.riskLevel, "1336", a.riskName, "1337",
					a.riskExpiry, "1350", a.riskLevel, "1563", "1", "1562", "1", "1570", "1", "1403", "0", "1402", a.dates, "9028",
					a.lastLogin[0], "9027", a.lastLogin[1], "9029", a.lastLogin[2], "1204", a.lastLogin[3], "1203", a.lastLogin[4],
					"9007", a.earmark, "1677", a.flags, "1329", s.configVersion, "1331", config ? "01" : "00"));
			a.lastLogin = new String[] { a.id, now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "本机",
					"127.0.0.1", c.conn.phone };
			if (config) {
				configs(c, c.get("1325"));
			}
		}
	}

	/** The configurations of "count,id,id,..." (all without a list) as 1326 "id,n,key=label:1,...". */
	private void configs(Call c, String list) {
		List<String> ids = list.isEmpty() ? new ArrayList<>(s.configs.keySet()) : List.of(list.split(","));
		for (String id : ids.subList(list.isEmpty() ? 0 : 1, ids.size())) {
			String config = s.configs.get(id);
			if (config != null) {
				c.row().put("1326", id + "," + config.split(",").length + "," + config.replace(",", ":1,") + ":1");
			}
		}
	}

	// ---- account and security

	/** The risk level of the last evaluation and its expiry date. */
	private void riskLevel(Call c) {
		Map<String, String> r = c.row();
		r.put("1322", c.a.riskLevel);
		r.put("1336", c.a.riskName);
		r.put("1337", c.a.riskExpiry);
		r.put("1208", "风险等级：" + c.a.riskName);
	}

	/**
	 * 1820 agreement type ("0" the delisting board when absent, "1" the risk-warning board): its
	 * text, 1819 "0" (signed for the whole account), the account types; refused once signed.
	 */
	private void agreement(Call c) {
		String type = c.get("1820").isEmpty() ? "0" : c.get("1820");
		if (c.a.signed.contains(type)) {
			c.fail("您已签署该协议，无需重复签署");
			return;
		}
		Map<String, String> r = c.row();
		r.put("1208", type.equals("1") ? s.lines.get("riskagreement").get(0)[1] : s.agreement);
		r.put("1819", "0");
		r.put("1021", String.join(",", c.a.holders.keySet()));
	}

	private void sign(Call c) {
		String type = c.get("1820").isEmpty() ? "0" : c.get("1820");
		if (!c.a.signed.contains(type)) {
			c.a.signed.add(type);
		}
		c.done("协议签署成功");
	}

	private void customerInfo(Call c) {
		Account a = c.a;
		c.row().putAll(row("1016", a.id, "1018", a.name, "1183", a.holders.values().stream().findFirst().orElse(""), "1024", a.phone,
				"3147", a.fax, "2002", c.conn.phone, "1025", a.mail, "1185", a.postcode, "1182", a.address, "1853", a.idAddress));
	}

	private void changeCustomerInfo(Call c) {
		Account a = c.a;
		a.postcode = c.get("1185");
		a.address = c.get("1182");
		a.idAddress = c.get("1853");
		a.phone = c.get("1024");
		a.fax = c.get("3147");
		a.mail = c.get("1025");
		c.done("客户资料修改成功");
	}

	/** 1026 which password (0 trade, 1 fund, 2 communication), 1324 the old one, 1208 the new one. */
	private void changePassword(Call c) {
		Account a = c.a;
		String type = c.get("1026"), old = type.equals("1") ? a.fundPassword : type.equals("2") ? a.commPassword : a.password;
		String now = c.get("1208");
		if (!old.equals(c.get("1324"))) {
			c.fail("原密码错误");
		} else if (!now.matches("\\d{6}")) {
			c.fail("新密码须为6位数字");
		} else {
			if (type.equals("1")) {
				a.fundPassword = now;
			} else if (type.equals("2")) {
				a.commPassword = now;
			} else {
				a.password = now;
			}
			c.done("密码修改成功");
		}
	}

	private void changeAuthPassword(Call c) {
		if (!c.a.authPassword.equals(c.get("1324"))) {
			c.fail("原认证口令错误");
		} else {
			c.a.authPassword = c.get("1208");
			c.done("认证口令修改成功");
		}
	}

	// ---- funds, holdings and orders

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static String price(double v) {
		return String.format(Locale.ROOT, "%.3f", v);
	}

	double marketValue(Account a) {
		double v = 0;
		for (Holding h : a.holdings.values()) {
			v += h.qty * s.stocks.get(h.code).price;
		}
		return v;
	}

	/** One row in RMB: 1077 balance, 1078 available, 1079 withdrawable, 1065 market value, 1087 assets. */
	void funds(Call c) {
		Account a = c.a;
		double market = marketValue(a);
		Map<String, String> r = c.row();
		r.put("1028", "0");
		r.put("1077", money(a.cash));
		r.put("1078", money(a.cash - a.frozen));
		r.put("1079", money(a.cash - a.frozen));
		r.put("1065", money(market));
		r.put("1087", money(a.cash + market - a.debt));
	}

	/** A row of key, value pairs, in their order. */
	static Map<String, String> row(String... pairs) {
		Map<String, String> r = new java.util.LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			r.put(pairs[i], pairs[i + 1]);
		}
		return r;
	}

	/** Adds the rows from 1206 on, at most 1277 of them, and their total as 1289. */
	static void page(Call c, List<Map<String, String>> rows) {
		int start = c.req.getInt("1206"), count = c.get("1277").isEmpty() ? rows.size() : c.req.getInt("1277");
		c.reply.put("1289", rows.size());
		for (int i = start; i < rows.size() && i < start + count; i++) {
			c.row().putAll(rows.get(i));
		}
	}

	void holdings(Call c) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Holding h : c.a.holdings.values()) {
			Stock st = s.stocks.get(h.code);
			if (h.qty == 0 || !c.get("1036").isEmpty() && !c.get("1036").equals(h.code)) {
				continue;
			}
			rows.add(row("1036", h.code, "1037", st.name, "1060", "" + h.qty, "1061", "" + (h.qty - h.frozen), "1062", price(h.cost),
					"1181", price(st.price), "1065", money(h.qty * st.price), "1064", money(h.qty * (st.price - h.cost)), "1021",
					st.type, "1019", c.a.holders.getOrDefault(st.type, "")));
		}
		page(c, rows);
	}

	Stock stock(Call c) {
		Stock st = s.stocks.get(c.get("1036"));
		if (st == null) {
			c.fail("证券代码不存在");
		}
		return st;
	}

	/** 1036 code: its name, market, price, limits and five levels each side, a cent apart. */
	private void lookup(Call c) {
		Stock st = stock(c);
		if (st == null) {
			return;
		}
		Map<String, String> r = c.row();
		r.put("1003", "0");
		r.put("1021", st.type);
		r.put("1036", st.code);
		r.put("1037", st.name);
		r.put("1181", price(st.price));
		r.put("1178", price(st.prevClose));
		r.put("1172", price(Math.round(st.prevClose * 110) / 100.0));
		r.put("1173", price(Math.round(st.prevClose * 90) / 100.0));
		String[] bids = { "1156", "1157", "1158", "1160", "1161" }, asks = { "1167", "1168", "1169", "1170", "1171" };
		for (int i = 0; i < 5; i++) {
			r.put(bids[i], price(st.price - 0.01 * (i + 1)));
			r.put(asks[i], price(st.price + 0.01 * i));
			r.put(String.valueOf(1151 + i), String.valueOf(100 * (i + 3)));
			r.put(String.valueOf(1162 + i), String.valueOf(100 * (i + 2)));
		}
	}

	/**
	 * 1026 side (none: a buy, as the margin collateral buy asks), 1036 code, 1041 price: the most one
	 * can buy (whole lots), sell, or subscribe (1061); the funds (1078).
	 */
	private void maxQuantity(Call c) {
		Stock st = stock(c);
		if (st == null) {
			return;
		}
		double price = parse(c.get("1041"), st.price);
		Holding h = c.a.holdings.get(st.code);
		long max = st.ipoMax > 0 ? newShares.limit(c.a, st) : c.get("1026").matches("0?") || ThreeBoard.buys(c.get("1026"))
				? (long) ((c.a.cash - c.a.frozen) / (price * 100)) * 100
				: h == null ? 0 : h.qty - h.frozen;
		c.row().put("1061", String.valueOf(Math.max(max, 0)));
		c.one().put("1078", money(c.a.cash - c.a.frozen));
	}

	static double parse(String v, double otherwise) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** 1026 side (0 buy, 1 sell), 1036 code, 1041 price, 1040 quantity: 1042 the order number; for a new issue, a subscription. */
	private void order(Call c) {
		Stock st = stock(c);
		if (st != null && st.ipoMax > 0) {
			newShares.subscribe(c, c.a, st, parse(c.get("1041"), -1), (long) parse(c.get("1040"), 0));
		} else if (st != null) {
			place(c, c.a, st, c.get("1026").equals("0"), parse(c.get("1041"), -1), (long) parse(c.get("1040"), 0));
		}
	}

	/**
	 * An order checked against the limits, the funds or the shares; a price that reaches the market
	 * fills at once at the market price, else the order waits with its money or shares frozen.
	 */
	Order place(Call c, Account a, Stock st, boolean buy, double price, long qty) {
		Holding h = a.holdings.get(st.code);
		String board = st.name.endsWith("退") ? "0" : st.name.matches("\\*?ST.*") ? "1" : null; // the board's agreement a buy needs
		if (price < Math.round(st.prevClose * 90) / 100.0 || price > Math.round(st.prevClose * 110) / 100.0) {
			c.fail("委托价格超出涨跌幅限制");
		} else if (qty <= 0 || buy && qty % 100 != 0) {
			c.fail("委托数量无效");
		} else if (buy && board != null && !a.signed.contains(board)) {
			c.fail(board.equals("0") ? "未开通退市整理板交易" : "未开通风险警示板交易");
		} else if (buy && price * qty > a.cash - a.frozen) {
			c.fail("可用资金不足");
		} else if (!buy && (h == null || qty > h.qty - h.frozen)) {
			c.fail("可用股份不足");
		} else {
			Order o = s.order(a, Accounts.today(), st, buy ? "0" : "1", price, qty);
			if (buy ? price >= st.price : price <= st.price) {
				fill(a, o, st.price);
			} else if (buy) {
				a.frozen += price * qty;
			} else {
				h.frozen += qty;
			}
			c.one().put("1042", o.no);
			c.done("委托已提交，合同号：" + o.no);
			return o;
		}
		return null;
	}

	void fill(Account a, Order o, double at) {
		Holding h = a.holding(o.code);
		double amount = at * o.qty;
		if (o.side.equals("0")) {
			h.cost = (h.cost * h.qty + amount) / (h.qty + o.qty);
			h.qty += o.qty;
			a.cash -= amount;
		} else {
			h.qty -= o.qty;
			a.cash += amount;
		}
		o.dealt = o.qty;
		o.dealPrice = at;
		o.status = 1;
		a.flow.add(new String[] { o.date, o.side.equals("0") ? "证券买入" : "证券卖出", money(o.side.equals("0") ? -amount : amount),
				money(a.cash) });
	}

	/** 1042 the order number: a waiting order is cancelled and its money or shares freed. */
	private void cancel(Call c) {
		for (Order o : c.a.orders) {
			if (o.no.equals(c.get("1042")) && o.status == 0) {
				o.status = 2;
				if (o.side.equals("0")) {
					c.a.frozen -= o.price * o.qty;
				} else {
					c.a.holdings.get(o.code).frozen -= o.qty;
				}
				c.done("撤单成功，合同号：" + o.no);
				return;
			}
		}
		c.fail("该委托不可撤");
	}

	static boolean inRange(Call c, String date) {
		return date.compareTo(c.get("1022")) >= 0 && date.compareTo(c.get("1023").isEmpty() ? "99999999" : c.get("1023")) <= 0;
	}

	/** The orders that pass, newest first: 1039/1046 dates, 1042 number, 1026 side, prices, quantities. */
	void orders(Call c, java.util.function.Predicate<Order> which) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (int i = c.a.orders.size() - 1; i >= 0; i--) {
			Order o = c.a.orders.get(i);
			if (!which.test(o)) {
				continue;
			}
			rows.add(row("1039", o.date, "1046", o.date, "1042", o.no, "1036", o.code, "1037", s.stocks.get(o.code).name, "1026",
					o.side, "1041", price(o.price), "1040", "" + o.qty, "1047", "" + o.dealt, "1048", price(o.dealPrice), "1021", o.type,
					"1019", o.holder, "1043", new String[] { "未成交", "已成交", "已撤单", "已申购" }[o.status]));
		}
		rows.sort((x, y) -> y.get("1039").compareTo(x.get("1039")));
		page(c, rows);
	}

	/** The money flow in the date range: 1046 date, 1193 business, 1048 amount, 1077 balance after. */
	void moneyFlow(Call c) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] f : c.a.flow) {
			if (inRange(c, f[0])) {
				rows.add(row("1046", f[0], "1193", f[1], "1048", f[2], "1077", f[3]));
			}
		}
		page(c, rows);
	}

	// ---- bank transfers

	private void banks(Call c) {
		for (Bank b : c.a.banks) {
			Map<String, String> r = c.row();
			r.put("1186", b.code);
			r.put("1187", b.name);
			r.put("1028", "0");
		}
	}

	/**
	 * 1186 bank, 1193 direction (0 bank to securities, 1 back, 2 the bank's balance), 1192 amount,
	 * 1032 bank password, 1031 fund password.
	 */
	private void transfer(Call c) {
		Account a = c.a;
		Bank b = a.banks.stream().filter(x -> x.code.equals(c.get("1186"))).findFirst().orElse(null);
		String type = c.get("1193");
		double amount = parse(c.get("1192"), 0);
		if (b == null) {
			c.fail("银行账号不存在");
		} else if (!type.equals("1") && !b.password.equals(c.get("1032"))) {
			c.fail("银行密码错误");
		} else if (type.equals("1") && !a.fundPassword.equals(c.get("1031"))) {
			c.fail("资金密码错误");
		} else if (type.equals("2")) {
			c.done("银行余额：" + money(b.balance));
		} else if (amount <= 0 || amount > (type.equals("0") ? b.balance : a.cash - a.frozen)) {
			c.fail("转账金额无效或余额不足");
		} else {
			double sign = type.equals("0") ? 1 : -1;
			b.balance -= sign * amount;
			a.cash += sign * amount;
			a.flow.add(new String[] { Accounts.today(), type.equals("0") ? "银行转证券" : "证券转银行", money(sign * amount), money(a.cash),
					b.name });
			c.done("转账成功");
		}
	}

	/** The transfers in the date range: 1046 date, 1193 direction, 1192 amount, 1028 currency, 1187 bank. */
	private void transfers(Call c) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] f : c.a.flow) {
			if (f.length > 4 && inRange(c, f[0])) {
				rows.add(row("1046", f[0], "1193", f[1], "1192", f[2].replace("-", ""), "1028", "0", "1187", f[4]));
			}
		}
		page(c, rows);
	}
}
