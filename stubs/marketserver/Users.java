// Stand-in for the market-data server: the session, user and service requests (start-up, login
// and rights, SMS registration, notices, watchlists, branches, screen lists, account frames) and
// the alert channel 3001, with alerts and their messages kept per user.
package marketserver;

import static marketserver.MarketServer.add;
import static marketserver.MarketServer.writeInt;

import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import marketserver.Market.Inst;
import marketserver.Market.Quote;

class Users {
	/** One price alert: levels up to, down to, rise %, fall %, turnover % (negative = unset). */
	private static class Alert {
		int id;
		Inst in;
		float[] levels = new float[5];
		int notice;
		final Set<String> fired = new LinkedHashSet<>();
	}

	private final MarketServer server;
	private final Market mk;
	private final Map<Integer, Long> rights = new HashMap<>();
	private final Map<Integer, java.time.LocalDate> ends = new HashMap<>(); // user -> the last day of his rights
	final Map<String, String> bound = new HashMap<>(); // the app's random id -> phone
	final Map<String, Integer> codes = new HashMap<>(); // phone -> SMS code
	private final Map<String, Integer> phones = new HashMap<>(); // phone -> user id
	private final Map<String, String[]> accounts = new HashMap<>(); // name -> {password, user id}
	private final Map<String, Set<String>> watchlists = new HashMap<>(); // name -> codes (2912, 1902)
	private final Map<Long, Integer> sessions = new HashMap<>(); // 2925 key -> user id
	private final Map<String, Integer> systemIds = new HashMap<>(); // system id -> user (a phone's starts, alert users without an id)
	private final Map<Long, String> started = new HashMap<>(); // 2925 key -> the system id it went to
	private final Map<Integer, List<Alert>> alerts = new HashMap<>();
	private final Map<Integer, List<String[]>> messages = new HashMap<>(); // {id, code, name, text}
	private int nextUser = 100001, nextAlert = 1, nextMessage = 1;

	Users(MarketServer server) {
		this.server = server;
		this.mk = server.market;
		for (String[] m : mk.rows("msg", 5)) { // alert messages are numbered after the public ones
			nextMessage = Math.max(nextMessage, Integer.parseInt(m[1]) + 1);
		}
	}

	/** The rights of the request's session (its 2925 key). */
	long limits(MarketServer.Req req) {
		Integer user = sessions.get(req.key);
		return user == null ? 0 : rights(user);
	}

	/** Gives a user rights for a year from this session. */
	void grant(int user, long limits) {
		rights.put(user, limits);
		ends.put(user, Market.session().plusYears(1));
	}

	/** A user's rights, none once their last day has passed. */
	private long rights(int user) {
		return ends.containsKey(user) && !Market.session().isAfter(ends.get(user)) ? rights.get(user) : 0;
	}

	/**
	 * The LIMITS bit a 2955 list needs, or -1. By the fields asked for: the big-order ratios (mask
	 * bit 11), or the flows with the period figures (bits 12 and 10), make a Level-2 money list,
	 * 12; the period figures alone the period statistics, 4. Else by the list: its "right" line,
	 * or 11 for the stock pond's 2xx.
	 */
	static int right(Market mk, int list, int mask) {
		if ((mask & 0x800) != 0 || (mask & 0x1400) == 0x1400) {
			return 12;
		}
		if ((mask & 0x400) != 0) {
			return 4;
		}
		for (String[] r : mk.rows("right", 0)) {
			if (List.of(r).subList(2, r.length).contains("" + list)) {
				return Integer.parseInt(r[1]);
			}
		}
		return list / 100 == 2 ? 11 : -1;
	}

	void handle(int op, DataReader r, int length, MarketServer.Req req, List<PacketWriter> out) {
		Integer user = sessions.get(req.key);
		long limits = limits(req);
		switch (op) {
		case 1000: init(r, add(out, op), add(out, 2936)); break;
		case 2963: time(add(out, op)); break;
		case 2954: { // kind 1 (SubMenuScreen's i32 form): the stock pond's notice, else the risk notice
			int kind = length == 8 ? r.readInt() : r.readUShort();
			PacketWriter w = add(out, op);
			writeInt(w, 0, length == 8);
			w.writeString(text(kind == 1 ? "pondnotice" : "risk"));
			break;
		}
		case 2949: menu(add(out, op), !req.has(2936)); break;
		case 2936: login(r.readInt(), r.readString(), r.readString(), r.readString(), started.get(req.key), add(out, op)); break;
		case 2903: {
			String phone = r.readString();
			boolean ok = phone.matches("\\d{11}");
			if (ok) {
				codes.put(phone, 100000 + ThreadLocalRandom.current().nextInt(900000)); // six digits, as the app checks
			}
			add(out, op).writeByte(ok ? 0 : 1);
			break;
		}
		case 2904: verify(r.readInt(), r.readString(), add(out, op)); break;
		case 2910: {
			PacketWriter w = add(out, op);
			w.writeInt(100 * Long.bitCount(limits));
			w.writeInt(Long.bitCount(limits));
			break;
		}
		case 2908: {
			r.readString(); // str sender's phone, str[] {the friend's number}: 0 when it is a phone number
			String[] text = r.readStringArray();
			add(out, op).writeByte(text.length > 0 && text[0].matches("\\d{11}") ? 0 : 1);
			break;
		}
		case 2912: {
			r.readByte();
			String password = r.readString(), name = r.readString();
			PacketWriter w = add(out, op);
			String[] sent = r.readStringArray();
			int result = name.isEmpty() ? 1 : account(name, password, 0) == null ? 2 : 0;
			w.writeByte(result);
			if (result == 0) {
				Set<String> list = watchlists.computeIfAbsent(name, k -> new LinkedHashSet<>());
				list.addAll(List.of(sent));
				w.writeStringArray(list.toArray(new String[0]));
			}
			break;
		}
		case 2953: add(out, op).writeInt(user != null && phones.containsValue(user) ? 0 : 1); break;
		case 2946: {
			int last = r.readInt();
			for (String[] n : mk.rows("notice", 3)) {
				if (Integer.parseInt(n[1]) > last) {
					PacketWriter w = add(out, op);
					w.writeInt(Integer.parseInt(n[1]));
					w.writeString(n[2]);
					break;
				}
			}
			break;
		}
		case 2948: {
			r.readByte();
			String phone = bound.get(r.readString());
			if (phone != null) {
				PacketWriter w = add(out, op);
				w.writeString(phone);
				w.writeInt(phones.computeIfAbsent(phone, k -> nextUser++));
			}
			break;
		}
		case 2952: {
			int last = r.readInt();
			for (String[] p : mk.rows("pond", 4)) {
				if ((limits >> 11 & 1) != 0 && Integer.parseInt(p[1]) > last) {
					PacketWriter w = add(out, op);
					w.writeInt(Integer.parseInt(p[1]));
					w.writeString("");
					w.writeShort(Integer.parseInt(p[2]));
					w.writeString(p[3]);
					break;
				}
			}
			break;
		}
		case 1004: branches(r.readInt(), add(out, op)); break;
		case 2950: screens(add(out, op)); break;
		case 3001: warning(r, add(out, op)); break;
		case 1902: cloud(r, add(out, op)); break;
		case 1903: {
			String name = r.readString();
			String[] acc = account(name, r.readString(), 0);
			PacketWriter w = add(out, op);
			Set<String> list = watchlists.get(name);
			w.writeString(acc == null ? "" : name + ": user " + acc[1] + ", watchlist " + (list == null ? 0 : list.size())
					+ ", rights " + Long.toHexString(rights(Integer.parseInt(acc[1]))));
			break;
		}
		default:
			break;
		}
	}

	int userId(String name) {
		String[] acc = accounts.get(name);
		return acc == null ? systemIds.getOrDefault(name, 0) : Integer.parseInt(acc[1]);
	}

	/** The rest of the first data line of key, or "". */
	private String text(String key) {
		List<String[]> rows = mk.rows(key, 2);
		return rows.isEmpty() ? "" : rows.get(0)[1];
	}

	/**
	 * The account of a name: made with this password and user id (0: a new id) if there is none,
	 * null if the password does not match.
	 */
	private String[] account(String name, String password, int user) {
		String[] acc = accounts.computeIfAbsent(name, k -> new String[] { password, "" + (user > 0 ? user : nextUser++) });
		return acc[0].equals(password) ? acc : null;
	}

	/**
	 * str version, str system id, str client, u8 VIP: this server for quotes, the trade server,
	 * the bulletin, the data file's version and download address, the update flag (when the
	 * version differs), the registration reminder (unless the system id is a registered one,
	 * ending in 'A') and, with the update flag, the update text. With it a 2936 session for the
	 * phone's user (known by the system id, a new one's 'R' dropped), as a login gives.
	 */
	private void init(DataReader r, PacketWriter w, PacketWriter login) {
		String version = r.readString(), systemId = r.readString();
		String id = systemId.replaceFirst("R$", "");
		session(systemIds.computeIfAbsent(id, k -> nextUser++), id, login);
		String[] v = mk.rows("version", 4).get(0);
		int update = v[1].equals(version) ? 0 : 1;
		w.writeStringArray(new String[] { "127.0.0.1:" + server.getPort() });
		w.writeStringArray(new String[] { server.tradeServer });
		w.writeString(text("bulletin"));
		w.writeString(v[1]);
		w.writeString(v[2]);
		w.writeByte(update);
		w.writeByte(0);
		w.writeByte(systemId.endsWith("A") ? 0 : 1);
		w.writeByte(0);
		w.writeShort(0);
		if (update == 1) {
			w.writeString(v[3]);
		}
	}

	private static void time(PacketWriter w) {
		LocalDateTime t = Market.now();
		w.writeShort(t.getYear());
		w.writeByte(t.getMonthValue());
		w.writeByte(t.getDayOfMonth());
		w.writeByte(t.getHour());
		w.writeByte(t.getMinute());
		w.writeByte(t.getSecond());
	}

	/**
	 * The lists of the "menu" line: {code (list id), name, type 1.., n, n x {code, name, type,
	 * flag 0, i32 0}}; counts and types are i32 unless the request logs in (2936) too.
	 */
	private void menu(PacketWriter w, boolean wide) {
		List<String[]> menu = mk.rows("menu", 0);
		String[] ids = menu.isEmpty() ? new String[1] : menu.get(0);
		writeInt(w, ids.length - 1, wide);
		for (int i = 1; i < ids.length; i++) {
			String name = "";
			for (String[] l : mk.rows("list", 3)) {
				name = l[1].equals(ids[i]) ? l[2] : name;
			}
			List<Inst> members = mk.members(Integer.parseInt(ids[i]));
			w.writeString(ids[i]);
			w.writeString(name);
			writeInt(w, i, wide);
			writeInt(w, members.size(), wide);
			for (Inst in : members) {
				w.writeString(in.code);
				w.writeString(in.name);
				writeInt(w, in.type, wide);
				w.writeByte(0);
				w.writeInt(0);
			}
		}
	}

	/**
	 * Rights as the client keeps them: LIMITS, and per granted bit its last day packed as
	 * day << 27 | month << 23 | (year - 2000) << 16 | bit.
	 */
	private void writeRights(PacketWriter w, int user) {
		long limits = rights(user);
		w.writeLong(limits);
		java.time.LocalDate end = ends.get(user);
		int[] ids = new int[Long.bitCount(limits)];
		for (int bit = 0, i = 0; bit < 64; bit++) {
			if ((limits >> bit & 1) != 0) {
				ids[i++] = end.getDayOfMonth() << 27 | end.getMonthValue() << 23 | (end.getYear() - 2000) << 16 | bit;
			}
		}
		w.writeIntArray(ids);
	}

	/**
	 * i32 user id (100000: none), str phone, str name, str password: the user's session, and the
	 * phone that sent it (its start's system id) is his from now on; sign 13 when the name's
	 * password differs.
	 */
	private void login(int user, String phone, String name, String password, String systemId, PacketWriter w) {
		if (!name.isEmpty()) {
			String[] acc = account(name, password, user == 100000 ? 0 : user);
			if (acc == null) {
				w.writeByte(13);
				writeRights(w, 0);
				w.writeShort(0);
				return;
			}
			user = Integer.parseInt(acc[1]);
		}
		if (systemId != null) {
			systemIds.put(systemId, user);
		}
		session(user, systemId, w);
	}

	/**
	 * Sign 0 (VIP: the user has rights), 9 (his rights have run out) or 10 (none), a new session
	 * key, the rights, no page names.
	 */
	private void session(int user, String systemId, PacketWriter w) {
		long key = ThreadLocalRandom.current().nextLong();
		sessions.put(key, user);
		started.put(key, systemId);
		w.writeByte(rights(user) != 0 ? 0 : rights.getOrDefault(user, 0L) != 0 ? 9 : 10);
		w.writeLong(key);
		writeRights(w, user);
		w.writeShort(0);
	}

	/** i32 code, str phone: sign 0, the phone's user id and rights when the code is the one sent. */
	private void verify(int code, String phone, PacketWriter w) {
		if (!Integer.valueOf(code).equals(codes.get(phone))) {
			w.writeByte(2);
			return;
		}
		int user = phones.computeIfAbsent(phone, k -> nextUser++);
		w.writeByte(0);
		w.writeInt(user);
		writeRights(w, user);
	}

	/** i32 0: the "city" names; i32 k: the branches of city k {name, address, phone, code, lat, lon}. */
	private void branches(int city, PacketWriter w) {
		if (city == 0) {
			List<String> names = new ArrayList<>();
			for (String[] c : mk.rows("city", 2)) {
				names.add(c[1]);
			}
			w.writeStringArray(names.toArray(new String[0]));
			return;
		}
		List<String[]> rows = new ArrayList<>();
		for (String[] b : mk.rows("branch", 8)) {
			if (Integer.parseInt(b[1]) == city) {
				rows.add(b);
			}
		}
		w.writeShort(rows.size());
		for (String[] b : rows) {
			for (int i = 2; i < 8; i++) {
				w.writeString(b[i]);
			}
		}
	}

	/** The "screens group default id:name:type .." lines, as ScreenConfigLoader reads them. */
	private void screens(PacketWriter w) {
		List<String[]> groups = mk.rows("screens", 0);
		w.writeShort(groups.size());
		for (String[] g : groups) {
			w.writeByte(Integer.parseInt(g[1]));
			w.writeByte(Integer.parseInt(g[2]));
			w.writeShort(g.length - 3);
			for (int i = 3; i < g.length; i++) {
				String[] s = g[i].split(":");
				w.writeInt(Integer.parseInt(s[0]));
				w.writeString(s[1]);
				w.writeShort(Integer.parseInt(s[2]));
			}
		}
	}

	/**
	 * 1902 frame: str name, str password, i32 mode (0 merge, 1 upload, 2 download), str[] codes.
	 * The reply frame: ok flag, the stored codes (after an upload, the sent ones).
	 */
	private void cloud(DataReader r, PacketWriter w) {
		String name = r.readString(), password = r.readString();
		int mode = r.readInt();
		String[] sent = r.readStringArray();
		boolean ok = !name.isEmpty() && account(name, password, 0) != null;
		w.writeByte(ok ? 1 : 0);
		Set<String> list = watchlists.computeIfAbsent(name, k -> new LinkedHashSet<>());
		if (ok && mode == 1) {
			list.clear();
			list.addAll(List.of(sent));
		}
		w.writeStringArray(ok ? list.toArray(new String[0]) : new String[0]);
	}

	// ---- the alert channel

	private static void head(PacketWriter w, int flag, int sub, int user) {
		w.writeByte(flag);
		subHead(w, sub, user);
	}

	/** A sub-packet's head: u16 sub, u16 0, u16 0, i32 user id. */
	private static void subHead(PacketWriter w, int sub, int user) {
		w.writeShort(sub);
		w.writeShort(0);
		w.writeShort(0);
		w.writeInt(user);
	}

	/**
	 * u8 mode, then a packet u16 sub, u16 0, u16 length, i32 user id, str name, str password,
	 * str phone, str user id, str system id, u8, str version and the sub-request's fields. A user
	 * without an id (0) gets one for its system id, sent back in every reply. The user's alerts are
	 * checked against the prices first, as the server does on every price change.
	 */
	private void warning(DataReader r, PacketWriter w) {
		r.readByte();
		int sub = r.readUShort();
		r.readUShort();
		r.readUShort();
		int user = r.readInt();
		for (int i = 0; i < 4; i++) {
			r.readString();
		}
		String systemId = r.readString();
		r.readByte();
		r.readString();
		if (user == 0) {
			user = systemIds.computeIfAbsent(systemId, k -> nextUser++);
		}
		List<Alert> mine = alerts.computeIfAbsent(user, k -> new ArrayList<>());
		List<String[]> inbox = messages.computeIfAbsent(user, k -> new ArrayList<>());
		check(mine, inbox);
		switch (sub) {
		case 300: case 308: { // [308: i32 id] str code, str name, 5 x f32 levels, u8 notice, u8 decimals
			Alert a = new Alert();
			a.id = sub == 308 ? r.readInt() : nextAlert;
			a.in = mk.byCode.get(r.readString());
			r.readString();
			boolean any = false;
			for (int i = 0; i < 5; i++) {
				a.levels[i] = r.readFloat();
				any |= a.levels[i] >= 0;
			}
			a.notice = r.readByte();
			head(w, 2, sub, user);
			if (a.in == null || !(any || a.notice != 0)) {
				w.writeByte(1);
				w.writeString(a.in == null ? "无此证券代码" : "未设置预警条件");
				return;
			}
			mine.removeIf(x -> x.id == a.id);
			mine.add(a);
			nextAlert += sub == 300 ? 1 : 0;
			w.writeByte(0);
			if (sub == 300) {
				w.writeInt(a.id);
			}
			return;
		}
		case 301: { // i32[] ids to delete
			for (int id : r.readIntArray()) {
				mine.removeIf(x -> x.id == id);
			}
			head(w, 2, sub, user);
			w.writeByte(0);
			return;
		}
		case 307: {
			head(w, 2, sub, user);
			w.writeByte(0);
			w.writeShort(mine.size());
			for (Alert a : mine) {
				w.writeInt(a.id);
				w.writeString(a.in.name);
				w.writeString(a.in.code);
				for (int i = 0; i < 5; i++) {
					w.writeFloat(a.levels[i]);
					if (i == 2 || i == 3) {
						w.writeByte(0);
					}
				}
				w.writeByte(0);
				w.writeByte(a.notice);
				w.writeByte(a.in.dec);
			}
			return;
		}
		case 302: { // u16 start, u16 count: the user's alert messages, newest first (type 0: a stock's chart)
			int start = r.readUShort(), count = r.readUShort();
			head(w, 2, sub, user);
			w.writeShort(inbox.size());
			if (!inbox.isEmpty()) {
				int end = Math.min(inbox.size(), start + count);
				w.writeShort(Math.max(0, end - start));
				for (int i = start; i < end; i++) {
					String[] m = inbox.get(inbox.size() - 1 - i);
					w.writeInt(0);
					w.writeString(m[1]);
					w.writeString(m[2]);
					w.writeString(m[3]);
				}
			}
			return;
		}
		case 312: { // u16 start, u16 count: the data file's "msg id type url title" lines
			int start = r.readUShort(), count = r.readUShort();
			List<String[]> msgs = mk.rows("msg", 5);
			int end = Math.min(msgs.size(), start + count);
			head(w, 2, sub, user);
			w.writeShort(msgs.size());
			if (msgs.isEmpty()) {
				w.writeString("");
				return;
			}
			w.writeShort(Math.max(0, end - start));
			for (String[] m : msgs.subList(Math.min(start, end), end)) {
				w.writeInt(Integer.parseInt(m[1]));
				w.writeByte(Integer.parseInt(m[2]));
				w.writeString(m[3]);
				w.writeString(m[4]);
			}
			return;
		}
		case 305: case 314: {
			// i32 last message id seen: the newer public messages ("msg" lines) and, to 305, the
			// user's newer alert messages, pushed as 310 and 304 (314 lists the public ones)
			int last = r.readInt();
			List<String[]> fresh = new ArrayList<>();
			for (String[] m : mk.rows("msg", 5)) {
				if (Integer.parseInt(m[1]) > last) {
					fresh.add(new String[] { m[1], m[2], m[3], m[4] });
				}
			}
			if (sub == 314) {
				head(w, 2, sub, user);
				w.writeByte(0);
				w.writeInt(fresh.isEmpty() ? last : Integer.parseInt(fresh.get(fresh.size() - 1)[0]));
				w.writeShort(fresh.size());
				for (String[] m : fresh) {
					w.writeInt(Integer.parseInt(m[0]));
					w.writeByte(Integer.parseInt(m[1]));
					w.writeString(m[2]);
					w.writeString(m[3]);
				}
				return;
			}
			int publics = fresh.size();
			for (String[] m : inbox) {
				if (Integer.parseInt(m[0]) > last) {
					fresh.add(m);
				}
			}
			w.writeByte(fresh.isEmpty() ? 0 : 3);
			for (int i = 0; i < fresh.size(); i++) {
				String[] m = fresh.get(i);
				subHead(w, i < publics ? 310 : 304, user);
				w.writeInt(Integer.parseInt(m[0]));
				if (i < publics) { // u8 1: a task (its url), 0: a public message
					w.writeByte(Integer.parseInt(m[1]));
				} else {
					w.writeString(m[1]);
				}
				w.writeString(m[2]);
				w.writeString(m[3]);
			}
			if (!fresh.isEmpty()) { // the end: sub-packet 0
				subHead(w, 0, user);
			}
			return;
		}
		default:
			w.writeByte(0);
		}
	}

	/** Each alert level the price has reached this session becomes one message, once. */
	private void check(List<Alert> mine, List<String[]> inbox) {
		String[] names = { "股价上涨到", "股价下跌到", "日涨幅超过", "日跌幅超过", "换手率超过" };
		for (Alert a : mine) {
			Quote q = mk.quote(a.in);
			float last = (float) (q.last / Math.pow(10, a.in.dec)), change = q.change() / 100f;
			float turnover = a.in.cap == 0 ? 0 : q.volume * a.in.unit() / (a.in.cap * 100f);
			float[] now = { last, -last, change, -change, turnover };
			for (int i = 0; i < 5; i++) {
				float level = i == 1 ? -a.levels[i] : a.levels[i];
				if (a.levels[i] >= 0 && now[i] >= level && a.fired.add(i + "@" + mk.series(a.in).date)) {
					inbox.add(new String[] { "" + nextMessage++, a.in.code, a.in.name,
							String.format("%s%.2f%s，现为%.2f%3$s", names[i], a.levels[i], i < 2 ? "" : "%", Math.abs(now[i])) });
				}
			}
		}
	}
}
