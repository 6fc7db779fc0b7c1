// Stand-in for the brokerage trade server: its state, read from the data file (trade.txt) at the
// start and changed by the function calls: branches, stocks, accounts with their cash, holdings,
// holder and bank accounts, orders and money flow, the bound phones and the table configurations.
package tradeserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Accounts {
	static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

	static class Stock {
		String code, type, name;
		double prevClose, price;
		long lendable, ipoMax; // shares lent for short selling; a new issue's subscription limit (0: none)
		String ipoDate;
	}

	static class Holding {
		String code;
		long qty, frozen;
		double cost;
	}

	static class Bank {
		String code, name, password;
		double balance;
	}

	/** A capital account besides an account's main one (12092), with its own balance in its currency (1028). */
	static class Capital {
		String id, currency, name;
		double balance;
	}

	/** A fund: kind 0 open-end, 1 ETF, 2 the real-time money fund; unit the share multiple; parts a graded fund splits into. */
	static class Fund {
		String code, kind, company, risk, name;
		double nav;
		long unit;
		String[] parts;
	}

	/** An order; status 0 pending, 1 filled, 2 cancelled. */
	static class Order {
		String no, date, code, type, holder, side;
		double price, dealPrice;
		long qty, dealt;
		int status;
	}

	static class Account {
		String id, password, fundPassword, commPassword, authPassword, branch, name, riskLevel, riskName, riskExpiry;
		String earmark = "", flags = "0", dates = "0", phone = "", mail = "", address = "", postcode = "", idAddress = "", fax = "";
		boolean margin;
		double cash, frozen, debt;
		final Map<String, String> holders = new LinkedHashMap<>(); // 1021 type -> holder id
		final Map<String, Holding> holdings = new LinkedHashMap<>();
		final List<Bank> banks = new ArrayList<>();
		final List<Order> orders = new ArrayList<>();
		final List<String[]> flow = new ArrayList<>(); // {date, business, amount, balance}
		final List<String> signed = new ArrayList<>(); // agreement types signed (12334), cash funds signed
		// margin: the credit line, the short positions, the contracts {no, date, code, kind, qty, amount, open}
		double credit;
		final Map<String, Long> shorts = new LinkedHashMap<>();
		final List<String[]> contracts = new ArrayList<>();
		Account pair; // a margin account's ordinary account
		// cash-bao: state (0 on, 1 paused), the amount kept back, reservations {date, no, fund, amount, kind}
		String cashBaoState = "0";
		double cashBaoReserve;
		final List<String[]> reservations = new ArrayList<>();
		// funds: capital accounts, internal transfers {date, no, out, in, currency, amount}, fund shares,
		// the fund companies with an account, fund orders {no, date, code, mark, qty, amount, status}
		final List<Capital> capitals = new ArrayList<>();
		final List<String[]> moves = new ArrayList<>();
		final Map<String, Long> fundShares = new LinkedHashMap<>();
		final List<String> fundAccounts = new ArrayList<>();
		final List<String[]> fundOrders = new ArrayList<>();
		String[] lastLogin = { "", "", "", "", "" }; // 9028 name, 9027 time, 9029 place, 1204 ip, 1203 device

		Holding holding(String code) {
			return holdings.computeIfAbsent(code, c -> {
				Holding h = new Holding();
				h.code = c;
				return h;
			});
		}
	}

	final Map<String, String> branches = new LinkedHashMap<>();
	final Map<String, Stock> stocks = new LinkedHashMap<>();
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final Map<String, String> configs = new LinkedHashMap<>(); // config id -> "key=label,..."
	final Map<String, String> notices = new HashMap<>(); // risk level -> login notice (12362)
	final Map<String, String> phoneKeys = new HashMap<>(); // bound phone -> key
	final Map<String, String> smsCodes = new HashMap<>(); // phone waiting for its code -> code
	final Map<String, String[]> cashFunds = new LinkedHashMap<>(); // code -> {company, name}
	final Map<String, Fund> funds = new LinkedHashMap<>();
	final Map<String, String> fundCompanies = new LinkedHashMap<>(); // code -> name
	final List<String[]> questions = new ArrayList<>(); // the risk questionnaire: {text, answer, ...}
	final Map<String, List<String[]>> lines = new HashMap<>(); // the lines a business class reads itself (Repurchase, CashBao, ThreeBoard)
	String configVersion = "1", agreement = "";
	private int nextOrder = 1;

	/**
	 * The data file's lines: a key and blank-separated fields (the text of notice and agreement may
	 * hold blanks); '#' starts a comment. trade.txt describes each key.
	 */
	Accounts(Path file) throws IOException {
		LocalDate today = LocalDate.now();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String key = line.split("\\s+")[0];
			String[] f = line.split("\\s+", key.equals("notice") ? 3 : key.equals("agreement") ? 2 : 0);
			Account a = f.length > 1 ? accounts.get(f[1]) : null;
			switch (key) {
			case "branch": branches.put(f[1], f[2]); break;
			case "version": configVersion = f[1]; break;
			case "agreement": agreement = f[1]; break;
			case "phone": phoneKeys.put(f[1], f[2]); break;
			case "config": configs.put(f[1], f[2]); break;
			case "notice": notices.put(f[1], f[2]); break;
			case "stock": {
				Stock st = new Stock();
				st.code = f[1];
				st.type = f[2];
				st.prevClose = Double.parseDouble(f[3]);
				st.price = Double.parseDouble(f[4]);
				st.name = f[5];
				st.lendable = f.length > 6 ? Long.parseLong(f[6]) : 0;
				stocks.put(st.code, st);
				break;
			}
			case "ipo": {
				Stock st = new Stock();
				st.code = f[1];
				st.type = f[2];
				st.prevClose = st.price = Double.parseDouble(f[3]);
				st.name = f[4];
				st.ipoMax = Long.parseLong(f[5]);
				st.ipoDate = today.plusDays(Integer.parseInt(f[6])).format(DAY);
				stocks.put(st.code, st);
				break;
			}
			case "credit":
				a.credit = Double.parseDouble(f[2]);
				a.pair = accounts.get(f[3]);
				break;
			case "cashfund": cashFunds.put(f[1], new String[] { f[2], f[3] }); break;
			case "repoproduct": case "repo": case "agreedproduct": case "agreed": case "cashdoc": case "intent": case "riskagreement":
				lines.computeIfAbsent(key, k -> new ArrayList<>()).add(f);
				break;
			case "fundco": fundCompanies.put(f[1], f[2]); break;
			case "question": questions.add(java.util.Arrays.copyOfRange(f, 1, f.length)); break;
			case "fund": {
				Fund fd = new Fund();
				fd.code = f[1];
				fd.kind = f[2];
				fd.company = f[3];
				fd.nav = Double.parseDouble(f[4]);
				fd.risk = f[5];
				fd.unit = Long.parseLong(f[6]);
				fd.name = f[7];
				fd.parts = f.length > 9 ? new String[] { f[8], f[9] } : null;
				funds.put(fd.code, fd);
				break;
			}
			case "capital": {
				Capital k = new Capital();
				k.id = f[2];
				k.currency = f[3];
				k.balance = Double.parseDouble(f[4]);
				k.name = f[5];
				a.capitals.add(k);
				break;
			}
			case "fundhold": a.fundShares.put(f[2], Long.parseLong(f[3])); break;
			case "fundacct": a.fundAccounts.add(f[2]); break;
			case "account":
				a = new Account();
				a.id = f[1];
				a.password = f[2];
				a.branch = f[3];
				a.margin = f[4].equals("1");
				a.fundPassword = f[5];
				a.commPassword = f[6];
				a.authPassword = f[7];
				a.riskLevel = f[8];
				a.riskExpiry = today.plusDays(Integer.parseInt(f[9])).format(DAY);
				a.flags = f[10];
				a.riskName = f[11];
				a.name = f[12];
				a.dates = f.length > 13 ? f[13] : "0";
				accounts.put(a.id, a);
				break;
			case "holder": a.holders.put(f[2], f[3]); break;
			case "cash": a.cash = Double.parseDouble(f[2]); break;
			case "hold": {
				Holding h = a.holding(f[2]);
				h.qty = Long.parseLong(f[3]);
				h.cost = Double.parseDouble(f[4]);
				break;
			}
			case "bank": {
				Bank b = new Bank();
				b.code = f[2];
				b.password = f[3];
				b.balance = Double.parseDouble(f[4]);
				b.name = f[5];
				a.banks.add(b);
				break;
			}
			case "order": {
				Order o = order(a, today.minusDays(Integer.parseInt(f[2])).format(DAY), stocks.get(f[3]), f[4],
						Double.parseDouble(f[5]), Long.parseLong(f[6]));
				o.dealt = Long.parseLong(f[7]);
				o.dealPrice = o.price;
				o.status = o.dealt == o.qty ? 1 : 2;
				break;
			}
			default:
				throw new IOException("unknown line: " + line);
			}
		}
	}

	/** Adds an order of the account (pending). */
	Order order(Account a, String date, Stock st, String side, double price, long qty) {
		Order o = new Order();
		o.no = String.valueOf(nextOrder++);
		o.date = date;
		o.code = st.code;
		o.type = st.type;
		o.holder = a.holders.getOrDefault(st.type, "");
		o.side = side;
		o.price = price;
		o.qty = qty;
		a.orders.add(o);
		return o;
	}

	/** The account a login names: the fund account itself (types 0, 1) or the holder account of the type. */
	Account find(String type, String id) {
		if (type.equals("0") || type.equals("1") || type.isEmpty()) {
			return accounts.get(id);
		}
		for (Account a : accounts.values()) {
			if (id.equals(a.holders.get(type))) {
				return a;
			}
		}
		return null;
	}

	static String today() {
		return LocalDate.now().format(DAY);
	}
}
