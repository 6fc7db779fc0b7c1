// Stand-in for the market-data server: the market-data requests (quotes, minute and tick data,
// order book, lists and rankings, search, funds, futures, K-lines), answered from Market.
package marketserver;

import static marketserver.MarketServer.add;
import static marketserver.MarketServer.writeInt;

import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import marketserver.Market.Inst;
import marketserver.Market.Quote;
import marketserver.Market.Series;

class Quotes {
	private final Market mk;

	Quotes(Market mk) {
		this.mk = mk;
	}

	/** Answers op when it is a market-data request; false leaves it to Users. */
	boolean handle(int op, byte[] body, long limits, List<PacketWriter> out) {
		DataReader r = new DataReader(body);
		switch (op) {
		case 2939: case 2940: case 2942: case 2204: case 2206: case 2941: case 2915: case 2917: case 2922:
		case 2923: case 2924: case 2957: case 2965: case 2930: case 2310: case 2311: case 2312: case 2313:
		case 2314: case 2315: case 2960: case 2962: case 2602: case 2944: case 2958: case 2918: case 2919:
		case 2920: case 2928: case 2933: {
			PacketWriter w = add(out, op);
			Inst in = mk.find(r.readString());
			if (in != null) { // else an empty body: an unknown code
				byCode(op, in, r, limits, w);
			}
			return true;
		}
		case 2929: movers(r, add(out, op)); return true;
		case 2976: case 2977: bigTrades(op, r, add(out, op)); return true;
		case 2943: search(r.readString(), add(out, op)); return true;
		case 2955: list(r, body.length, limits, add(out, op)); return true;
		case 2964: basis(r.readUShort(), r.readUShort(), add(out, op)); return true;
		case 2207: flash(add(out, op)); return true;
		case 2937: futuresTree(add(out, op)); return true;
		case 2938: futuresTable(r, add(out, op)); return true;
		case 2300: case 2301: funds(op, r, add(out, op)); return true;
		case 2959: interestList(r.readUShort(), r.readUShort(), r.readByte(), add(out, op)); return true;
		default: return false;
		}
	}

	/** The requests led by a code, for a known instrument. */
	private void byCode(int op, Inst in, DataReader r, long limits, PacketWriter w) {
		switch (op) {
		case 2939: info(in, w); break;
		case 2940: quote(in, w); break;
		case 2942: minutes(in, r.readShort(), w); break;
		case 2204: book(in, w); break;
		case 2206: summary(in, w); break;
		case 2941: ticks(in, r.readInt(), r.readShort(), w); break;
		case 2915: auction(in, w); break;
		case 2917: queues(in, w); break;
		case 2922: case 2923: case 2924: flows(op, in, r.readInt(), w); break;
		case 2957: focus(in, w); break;
		case 2965: breadth(in, r.readShort(), w); break;
		case 2930: finance(in, w); break;
		case 2960: case 2962: interest(op, in, w); break;
		case 2602: infoMine(in, r, w); break;
		case 2944: kline(in, r.readByte(), r.readInt(), r.readUShort(), w); break;
		case 2958: rights(in, r.readByte(), w); break;
		case 2918: case 2919: case 2920: case 2928: case 2933: stockData(op, in, r.readInt(), r.readUShort(), limits, w); break;
		default: fund(op, in, w);
		}
	}

	// ---- one instrument

	private void info(Inst in, PacketWriter w) {
		w.writeString(in.code);
		w.writeString(in.name);
		w.writeByte(in.type);
		w.writeByte(in.dec);
		w.writeShort(in.unit());
		w.writeInt((int) in.prev);
		w.writeInt(in.type == 1 ? (int) Math.round(in.prev * 1.1) : 0);
		w.writeInt(in.type == 1 ? (int) Math.round(in.prev * 0.9) : 0);
		// futures: open interest and settlement; else the float in lots and the capital in 10,000
		w.writeInt(in.futures() ? (int) openInterest(in, -1) : (int) Math.min(Integer.MAX_VALUE, in.cap * 100));
		w.writeInt(in.futures() ? (int) in.prev : (int) in.cap);
	}

	/** Open interest (lots) after minute m; m = -1 gives the previous session's. */
	private long openInterest(Inst in, int m) {
		Series s = mk.series(in);
		long oi = in.cap * 3;
		for (int i = 0; i <= m; i++) {
			oi += s.minVol[i] * (i % 3 - 1) / 4;
		}
		return oi;
	}

	private void quote(Inst in, PacketWriter w) {
		Row row = new Row(in);
		Quote q = row.q;
		Series s = row.s;
		w.writeByte(in.futures() ? 1 : 0);
		w.writeInt(q.last);
		w.writeInt(q.open);
		w.writeInt(q.high);
		w.writeInt(q.low);
		w.writeInt(pack(q.volume));
		w.writeInt(pack(q.amount / 10000));
		w.writeInt((int) q.inner);
		w.writeInt((int) s.minVol[q.n - 1]);
		w.writeInt(q.avg);
		if (in.futures()) {
			long oi = openInterest(in, q.n - 1);
			w.writeInt((int) oi);
			w.writeInt(q.avg);
			writePacked24(w, (int) (oi - openInterest(in, -1)));
		}
		w.writeShort(row.volumeRatio());
		w.writeShort(2);
		for (int i = 4; i < 6; i++) {
			w.writeInt(q.last + 5 - i);
			w.writeInt((int) levelVolume(q, i));
		}
	}

	/** Turnover in hundredths of a percent of the capital. */
	private static int turnover(Quote q) {
		return q.in.cap == 0 ? 0 : (int) Math.min(65535, q.volume * q.in.unit() / q.in.cap);
	}

	/** A volume in PriceFormat.expandInt's form: low 30 bits, shifted left 4 bits per step above. */
	static int pack(long v) {
		int k = 0;
		for (; v >= 1 << 30; k++) {
			v >>= 4;
		}
		return (int) v | k << 30;
	}

	private static void writePacked24(PacketWriter w, int v) {
		w.writeByte(v);
		w.writeByte(v >> 8);
		w.writeByte(v >> 16);
	}

	/** Rows from minute start up to now: HHMM, price, volume so far, average price [, open interest]. */
	private void minutes(Inst in, int start, PacketWriter w) {
		Series s = mk.series(in);
		int n = Market.available();
		start = Math.max(0, Math.min(start, n - 1));
		w.writeByte(in.futures() ? 1 : 0);
		w.writeByte(0);
		w.writeByte(0);
		w.writeShort(n - 1);
		w.writeShort(n - start);
		// the sessions (type 2 body): one point a minute, 09:30-11:30 and 13:00-15:00
		w.writeByte(1);
		w.writeShort(2);
		w.writeShort(930);
		w.writeShort(1130);
		w.writeShort(1300);
		w.writeShort(1500);
		long vol = 0;
		double amount = 0;
		for (int m = 0; m < n; m++) {
			vol += s.minVol[m];
			amount += (double) s.minVol[m] * s.px[m];
			if (m >= start) {
				w.writeInt(Market.time(m));
				w.writeInt(s.px[m]);
				w.writeInt((int) vol);
				w.writeInt((int) Math.round(amount / vol));
				if (in.futures()) {
					w.writeInt((int) openInterest(in, m));
				}
			}
		}
	}

	/** Ten levels around the last price: asks 5..1, then bids 1..5; volumes in lots. */
	private void book(Inst in, PacketWriter w) {
		Quote q = mk.quote(in);
		w.writeInt(q.prev);
		w.writeShort(10);
		for (int i = 0; i < 10; i++) {
			int level = i < 5 ? 5 - i : i - 4;
			w.writeInt(i < 5 ? q.last + level : q.last - level + 1);
			w.writeInt((int) levelVolume(q, i));
		}
	}

	private long levelVolume(Quote q, int i) {
		return 1 + (long) (mk.series(q.in).minVol[q.n - 1] * (0.2 + Market.u(q.in.seed, q.n, i)));
	}

	/**
	 * Up/flat/down counts of the market's stocks, the average bid and ask prices of the book, then
	 * the bid lots (for a stock its float's value in 10,000) and the ask lots.
	 */
	private void summary(Inst in, PacketWriter w) {
		Quote q = mk.quote(in);
		int up = 0, flat = 0, down = 0;
		for (Inst m : market(in)) {
			int c = Integer.signum(mk.quote(m).change());
			up += c > 0 ? 1 : 0;
			flat += c == 0 ? 1 : 0;
			down += c < 0 ? 1 : 0;
		}
		long asks = 0, bids = 0;
		for (int i = 0; i < 5; i++) {
			asks += levelVolume(q, i);
			bids += levelVolume(q, i + 5);
		}
		w.writeShort(up);
		w.writeShort(flat);
		w.writeShort(down);
		w.writeInt(q.last - 2);
		w.writeInt(q.last + 3);
		w.writeInt((int) (in.type == 1 ? in.cap * q.last / (long) Math.pow(10, in.dec) : bids));
		w.writeInt((int) asks);
	}

	/** The stocks of an instrument's market (its code prefix). */
	private List<Inst> market(Inst in) {
		List<Inst> out = new ArrayList<>();
		for (Inst m : mk.insts) {
			if (m.type == 1 && m.code.startsWith(in.code.substring(0, 2))) {
				out.add(m);
			}
		}
		return out;
	}

	/** Three trades in each minute's span (the first in the 09:25 call): {HHMMSS, price, lots, buy}. */
	private int[][] tradeTicks(Inst in) {
		Series s = mk.series(in);
		int n = Market.available() * 3;
		int[][] t = new int[n][4];
		for (int i = 0; i < n; i++) {
			int m = i / 3, j = i % 3, from = m == 0 ? (int) in.prev : s.px[m - 1];
			double share = (0.5 + Market.u(in.seed, m, j)) / 3;
			t[i][0] = Market.clock(m == 0 ? 565 : Market.minuteOfDay(m) - 1) * 100 + 20 * j;
			t[i][1] = from + Math.round((s.px[m] - from) * (j + 1) / 3f);
			t[i][2] = (int) Math.max(1, s.minVol[m] * share);
			t[i][3] = i == 0 || t[i][1] >= t[i - 1][1] ? 1 : 0;
		}
		return t;
	}

	/** start <= 0: the latest count trades; else the count trades before index start. */
	private static int[] page(int total, int start, int count) {
		int end = start <= 0 ? total : Math.min(start, total);
		return new int[] { Math.max(0, end - count), end };
	}

	/** i32 position, i16 count: a negative count pages back from position, a positive one on from it. */
	private void ticks(Inst in, int start, int count, PacketWriter w) {
		int[][] t = tradeTicks(in);
		int[] p = count > 0 && start > 0 ? new int[] { Math.min(start, t.length), Math.min(start + count, t.length) }
				: page(t.length, start, Math.abs(count));
		w.writeByte(in.futures() ? 1 : 0);
		w.writeInt(p[0]);
		w.writeShort(p[1] - p[0]);
		for (int i = p[0]; i < p[1]; i++) {
			w.writeInt(t[i][0]);
			w.writeInt(t[i][1] | t[i][3] << 31);
			w.writeInt(t[i][2]);
			if (in.futures()) {
				w.writeInt((int) openInterest(in, i / 3));
			}
		}
	}

	/**
	 * The call auction's price, matched lots, unmatched bid and ask lots, then the outer book
	 * levels: asks 10..6 and bids 6..10.
	 */
	private void auction(Inst in, PacketWriter w) {
		Quote q = mk.quote(in);
		long v = mk.series(in).minVol[0];
		w.writeInt(q.open);
		w.writeInt((int) v);
		w.writeInt((int) (v * Market.u(in.seed, 1)));
		w.writeInt((int) (v * Market.u(in.seed, 2)));
		w.writeShort(10);
		for (int i = 0; i < 10; i++) {
			w.writeInt(i < 5 ? q.last + 10 - i : q.last - i);
			w.writeInt((int) levelVolume(q, i + 10));
		}
	}

	/** The orders queued at the best bid and the best ask, in shares. */
	private void queues(Inst in, PacketWriter w) {
		Quote q = mk.quote(in);
		w.writeInt(q.last);
		w.writeByte(2);
		for (int side = 0; side < 2; side++) {
			int[] queue = new int[5 + (int) (10 * Market.u(in.seed, q.n, side))];
			for (int i = 0; i < queue.length; i++) {
				queue[i] = in.unit() * (1 + (int) (50 * Market.u(in.seed, q.n, side, i)));
			}
			w.writeByte(side);
			w.writeInt(side == 0 ? q.last : q.last + 1);
			w.writeInt(queue.length);
			w.writeIntArray(queue);
		}
	}

	/**
	 * Per minute from offset: 2923 the big orders' net inflow so far, 2922 the big orders' lots,
	 * 2924 the cancelled bid and ask lots.
	 */
	private void flows(int op, Inst in, int offset, PacketWriter w) {
		Series s = mk.series(in);
		int n = Market.available();
		offset = Math.max(0, Math.min(offset, n - 1));
		w.writeShort(n - offset);
		long net = 0;
		for (int m = 0; m < n; m++) {
			long big = (long) (s.minVol[m] * 0.3 * Market.u(in.seed, m, 7));
			net += m > 0 && s.px[m] < s.px[m - 1] ? -big : big;
			if (m < offset) {
				continue;
			}
			if (op == 2924) {
				w.writeInt((int) (s.minVol[m] * 0.1 * Market.u(in.seed, m, 8)));
				w.writeInt((int) (s.minVol[m] * 0.1 * Market.u(in.seed, m, 9)));
			} else {
				w.writeInt((int) (op == 2923 ? net : big));
			}
		}
	}

	/** The time (HHMM) of the session's high so far. */
	private void focus(Inst in, PacketWriter w) {
		Series s = mk.series(in);
		int best = 0;
		for (int m = 1; m < Market.available(); m++) {
			best = s.px[m] > s.px[best] ? m : best;
		}
		w.writeInt(Market.time(best));
	}

	/** Per minute from offset: the percentage of the market's stocks above their previous close. */
	private void breadth(Inst in, int offset, PacketWriter w) {
		List<Inst> stocks = market(in);
		int n = Market.available();
		offset = Math.max(0, Math.min(offset, n - 1));
		w.writeShort(n - offset);
		for (int m = offset; m < n; m++) {
			int up = 0;
			for (Inst st : stocks) {
				up += mk.series(st).px[m] > st.prev ? 1 : 0;
			}
			w.writeByte(stocks.isEmpty() ? 0 : up * 100 / stocks.size());
		}
	}

	/**
	 * The market's stocks by change (sort 1) or code, paged: code, name, contribution to the
	 * market's composite index (its first index; points, 2 decimals), change. The contribution is
	 * the index's previous close x (last - prev) x float capital / sum(prev x float capital) over
	 * the listed stocks.
	 */
	private void movers(DataReader r, PacketWriter w) {
		String prefix = "" + (char) r.readByte() + (char) r.readByte();
		int sort = r.readByte(), start = r.readUShort(), count = r.readUShort();
		List<Quote> qs = new ArrayList<>();
		Inst index = null;
		for (Inst in : mk.insts) {
			if (in.type == 1 && in.code.startsWith(prefix)) {
				qs.add(mk.quote(in));
			} else if (index == null && in.type == 0 && in.code.startsWith(prefix)) {
				index = in;
			}
		}
		if (sort == 1) {
			qs.sort(Comparator.comparingInt(Quote::change).reversed());
		}
		int end = Math.min(qs.size(), start + count);
		double base = 0;
		for (Quote q : qs.subList(Math.min(start, end), end)) {
			base += q.prev * Math.pow(10, -q.in.dec) * q.in.cap;
		}
		double points = index == null ? 0 : index.prev * Math.pow(10, 2 - index.dec);
		w.writeShort(Math.max(0, end - start));
		for (int i = start; i < end; i++) {
			Quote q = qs.get(i);
			w.writeString(q.in.code);
			w.writeString(q.in.name);
			w.writeInt((int) Math.round(points * (q.last - q.prev) * Math.pow(10, -q.in.dec) * q.in.cap / base));
			w.writeShort(q.change());
		}
	}

	/**
	 * Fourteen figures: capital (10,000 shares), net assets per share, holders, earnings per
	 * share, P/E (3 decimals, i16), report date, then today's lots bought and sold by super-large,
	 * large, medium and small orders.
	 */
	private void finance(Inst in, PacketWriter w) {
		Quote q = mk.quote(in);
		int eps = eps(in);
		w.writeInt((int) in.cap);
		w.writeInt((int) (in.prev * (0.3 + 0.5 * Market.u(in.seed, 12))));
		w.writeInt((int) (in.cap / 20));
		w.writeInt(eps);
		w.writeShort((int) Math.min(32767, q.last * 1000L / eps));
		w.writeInt(Market.ymd(Market.quarterEnd(0)));
		double[] share = { 0.1, 0.2, 0.3, 0.4 };
		for (int i = 0; i < 8; i++) {
			w.writeInt((int) (q.volume * share[i / 2] * (0.8 + 0.4 * Market.u(in.seed, q.n, i))));
		}
	}

	/** Earnings per share (price decimals): the previous close over a P/E of 8 to 28. */
	private static int eps(Inst in) {
		return (int) Math.max(1, in.prev / (8 + 20 * Market.u(in.seed, 11)));
	}

	/**
	 * The earnings forecast list (JSON): per stock its name, code and the expected earnings per
	 * share of this year (the last reported) and of next year (5% to 20% more).
	 */
	String csyList() {
		StringBuilder list = new StringBuilder();
		for (Inst in : mk.insts) {
			if (in.type == 1) {
				double eps = eps(in) / Math.pow(10, in.dec), next = eps * (1.05 + 0.15 * Market.u(in.seed, 13));
				list.append(list.length() == 0 ? "[" : ",").append(String.format(java.util.Locale.ROOT,
						"{\"name\":\"%s\",\"code\":\"%s\",\"mgsy1\":\"%.2f\",\"mgsy2\":\"%.2f\"}", in.name, in.code, eps, next));
			}
		}
		return list.append("]").toString();
	}

	/**
	 * Trades of at least 2.5 times the average trade (size class 0 from 4 times, 1 from 3): 2976
	 * for one code, after fourteen u16 figures (shares in 10,000 of the big buys by class 0-2,
	 * of the big sells, then the big trades of the last 10, 20 .. 80 minutes), 2977 across a
	 * market prefix (code and name first); rows {kind 0 buy / 1 sell, HHMM, lots}, paged like
	 * the ticks.
	 */
	private void bigTrades(int op, DataReader r, PacketWriter w) {
		String key = r.readString();
		int start = r.readUShort(), step = r.readUShort(), now = Market.available();
		List<int[]> rows = new ArrayList<>(); // {instrument, trade index, HHMMSS, lots, buy, class}
		for (int k = 0; k < mk.insts.size(); k++) {
			Inst in = mk.insts.get(k);
			if (op == 2976 ? in.code.equals(key) : in.type == 1 && in.code.startsWith(key)) {
				int[][] t = tradeTicks(in);
				double sum = 0;
				for (int[] x : t) {
					sum += x[2];
				}
				for (int i = 0; i < t.length; i++) {
					double ratio = t[i][2] * t.length / sum;
					if (ratio >= 2.5) {
						rows.add(new int[] { k, i, t[i][0], t[i][2], t[i][3], ratio >= 4 ? 0 : ratio >= 3 ? 1 : 2 });
					}
				}
			}
		}
		rows.sort(Comparator.comparingInt(x -> x[2]));
		if (op == 2976) {
			int[] stats = new int[14];
			long[] side = new long[2];
			for (int[] x : rows) {
				stats[(1 - x[4]) * 3 + x[5]] += x[3];
				side[1 - x[4]] += x[3];
			}
			for (int i = 0; i < 6; i++) {
				stats[i] = (int) (stats[i] * 10000L / Math.max(1, side[i / 3]));
			}
			for (int i = 6; i < 14; i++) {
				int from = (now - (i - 5) * 10) * 3;
				stats[i] = (int) rows.stream().filter(x -> x[1] >= from).count();
			}
			for (int v : stats) {
				w.writeShort(v);
			}
		}
		int[] p = page(rows.size(), start, step);
		w.writeShort(rows.size());
		w.writeShort(p[1] - p[0]);
		for (int[] x : rows.subList(p[0], p[1])) {
			if (op == 2977) {
				w.writeString(mk.insts.get(x[0]).code);
				w.writeString(mk.insts.get(x[0]).name);
			}
			w.writeByte(1 - x[4]);
			w.writeShort(x[2] / 100);
			w.writeInt(x[3]);
		}
	}

	private void search(String key, PacketWriter w) {
		List<Inst> found = mk.search(key.toUpperCase());
		found = found.subList(0, Math.min(20, found.size()));
		w.writeShort(found.size());
		for (Inst in : found) {
			w.writeString(in.code);
			w.writeString(in.name);
			w.writeByte(in.type);
		}
	}

	// ---- lists and rankings

	/** The figures of a list row, kept for the field mask and the sort. */
	private class Row {
		final Quote q;
		final Series s;
		final long amount10k;

		Row(Inst in) {
			q = mk.quote(in);
			s = mk.series(in);
			amount10k = q.amount / 10000;
		}

		/** Big-order ratio (per mille) of day k back (0 = today), signed. */
		int ddx(int k, int salt) {
			return (int) (200 * Market.g(q.in.seed, s.dates[Market.DAYS - 1] - k, salt));
		}

		/** Big buy (side 0) or sell (side 1) amount in 10,000 of the day's amount a. */
		long big(long a, int k, int side) {
			return (long) (a * (0.3 + (side == 0 ? 1 : -1) * ddx(k, 777) / 2000.0));
		}

		long amountDays(int k) {
			long a = 0;
			for (int i = 1; i <= k; i++) {
				a += s.amount[Market.DAYS - i] / 10000;
			}
			return a;
		}

		int fiveMinute() {
			int base = s.px[Math.max(0, q.n - 6)];
			return (q.last - base) * 10000 / Math.max(1, base);
		}

		int speed() {
			int base = s.px[Math.max(0, q.n - 2)];
			return (q.last - base) * 10000 / Math.max(1, base);
		}

		int volumeRatio() {
			long five = 0;
			for (int k = 1; k <= 5; k++) {
				five += s.vol[Market.DAYS - k];
			}
			return (int) (q.volume * 100 * 5 * Market.POINTS / Math.max(1, five * q.n));
		}

		/** Turnover (hundredths of a percent) of today and the k - 1 sessions before. */
		int turnoverDays(int k) {
			long v = q.volume;
			for (int i = 1; i < k; i++) {
				v += s.vol[Market.DAYS - i];
			}
			return q.in.cap == 0 ? 0 : (int) (v * q.in.unit() / q.in.cap);
		}

		int redDays(boolean streak) {
			int n = 0;
			for (int k = 0; k < 10; k++) {
				if (ddx(k, 777) > 0) {
					n++;
				} else if (streak) {
					break;
				}
			}
			return n;
		}

		/** The value a sort field orders by (0 keeps the list order). */
		long sortValue(int field) {
			switch (field) {
			case 1: return q.prev == 0 ? 0 : Math.round((q.last - q.prev) * 10000.0 / q.prev); // as the screens round it
			case 2: return q.volume;
			case 3: return q.amount;
			case 4: return q.last;
			case 5: return mk.changeSince(q, 5);
			case 6: return turnoverDays(5);
			case 7: return mk.changeSince(q, 20);
			case 8: return turnoverDays(20);
			case 10: case 11: case 12: return ddx(0, 777 + field - 10);
			case 13: case 14: {
				long sum = 0;
				for (int k = 0; k < (field == 13 ? 5 : 10); k++) {
					sum += ddx(k, 777);
				}
				return sum;
			}
			case 15: return redDays(true);
			case 16: return redDays(false);
			case 17: return big(amount10k, 0, 0) - big(amount10k, 0, 1);
			case 18: return big(amountDays(1), 1, 0) - big(amountDays(1), 1, 1);
			case 19: return big(amountDays(5), 5, 0) - big(amountDays(5), 5, 1);
			case 20: return volumeRatio();
			case 21: return turnover(q);
			case 22: return (q.high - q.low) * 10000L / Math.max(1, q.prev);
			case 23: case 24: return big(amount10k, 0, field - 23) * 10000 / Math.max(1, amount10k);
			case 25: return fiveMinute();
			case 26: return speed();
			default: return 0;
			}
		}
	}

	/**
	 * 2955. Paged: u16 list, u16 mask, u8 sort field, u8 direction (0 largest first), u16 first,
	 * u16 count (0 = all); the same with every u16 an i32 (18 bytes); or a code list: u16 106/107,
	 * u16 mask, str[] codes. A list id is a list of the data file, or a board's id for its stocks.
	 */
	private void list(DataReader r, int length, long limits, PacketWriter w) {
		int type = r.readUShort();
		boolean codes = type == 106 || type == 107, wide = !codes && length == 18;
		if (wide) {
			r.readUShort();
		}
		int mask = wide ? r.readInt() : r.readUShort();
		List<Row> rows = new ArrayList<>();
		int total, first = 0, count;
		if (codes) {
			for (String code : r.readStringArray()) {
				Inst in = mk.byCode.get(code);
				if (in != null) {
					rows.add(new Row(in));
				}
			}
			total = count = rows.size();
		} else {
			int field = r.readByte(), asc = r.readByte();
			first = wide ? r.readInt() : r.readUShort();
			count = wide ? r.readInt() : r.readUShort();
			for (Inst in : mk.members(type)) {
				rows.add(new Row(in));
			}
			if (field > 0) {
				Comparator<Row> by = Comparator.comparingLong(x -> x.sortValue(field));
				rows.sort(asc == 1 ? by : by.reversed());
			}
			total = rows.size();
			first = Math.min(first, total);
			count = count == 0 ? total - first : Math.min(count, total - first);
		}
		int right = Users.right(mk, type, mask);
		if (right >= 0 && (limits >> right & 1) == 0) { // the session's user lacks the list's right: no rows
			total = count = first = 0;
		}
		writeInt(w, type, wide);
		writeInt(w, mask, wide);
		writeInt(w, total, wide);
		writeInt(w, count, wide);
		for (Row x : rows.subList(first, first + count)) {
			row(w, x, mask, wide, type == 105);
		}
	}

	/**
	 * code, name, decimals, unit kind, previous close, open, last, high, low, amount (10,000,
	 * packed); board rows their board id; then by mask bit: 0 last trade's lots and the lots so far
	 * (packed); 3 volume ratio; 4 turnover; 5 five-minute change; 6 speed (i16, hundredths of a
	 * percent); 7 suspended flag (wide rows add bit 8's two values as u16); 8 big-order
	 * inflow and outflow (hundredths of a percent of the amount); 10 four period figures (below);
	 * 11 big-order ratios (per mille: today, i16 x2 and i32, 5 and 10 sessions) and
	 * the red days (streak, of 10); 12 big buys and sells today, the last session (and its amount)
	 * and the last 5 (and their amount), in 10,000, packed. Wide rows write the u16 fields as i32,
	 * and end after bit 7 (their readers stop there).
	 */
	private void row(PacketWriter w, Row x, int mask, boolean wide, boolean board) {
		Quote q = x.q;
		w.writeString(q.in.code);
		w.writeString(q.in.name);
		w.writeByte(q.in.dec);
		w.writeByte(q.in.type);
		for (long v : new long[] { q.prev, q.open, q.last, q.high, q.low, pack(x.amount10k) }) {
			w.writeInt((int) v);
		}
		if (board) {
			writeInt(w, q.in.board, wide);
		}
		if ((mask & 1) != 0) {
			writeInt(w, (int) x.s.minVol[q.n - 1], wide);
			w.writeInt(pack(q.volume));
		}
		if ((mask & 8) != 0) {
			writeInt(w, x.volumeRatio(), wide);
		}
		if ((mask & 16) != 0) {
			writeInt(w, turnover(q), wide);
		}
		if ((mask & 32) != 0) {
			w.writeShort(x.fiveMinute());
		}
		if ((mask & 64) != 0) {
			w.writeShort(x.speed());
		}
		if ((mask & 128) != 0) {
			w.writeByte(q.n == 1 && q.volume == 0 ? 1 : 0);
			if (wide) {
				w.writeShort((int) x.sortValue(23));
				w.writeShort((int) x.sortValue(24));
			}
		}
		if (wide) {
			return;
		}
		if ((mask & 256) != 0) {
			w.writeInt((int) x.sortValue(23));
			w.writeInt((int) x.sortValue(24));
		}
		if ((mask & 1024) != 0) {
			// beside bit 12 the money-flow screen's changes over 0, 1, 5 and 10 sessions, else the
			// period statistics: 5-day change and turnover, 20-day change and turnover
			boolean flows = (mask & 4096) != 0;
			w.writeInt(flows ? q.change() : (int) x.sortValue(5));
			w.writeInt(flows ? mk.changeSince(q, 1) : (int) x.sortValue(6));
			w.writeInt(flows ? mk.changeSince(q, 5) : (int) x.sortValue(7));
			w.writeInt(flows ? mk.changeSince(q, 10) : (int) x.sortValue(8));
		}
		if ((mask & 2048) != 0) {
			w.writeShort((int) x.sortValue(10));
			w.writeShort((int) x.sortValue(11));
			w.writeInt((int) x.sortValue(12));
			w.writeInt((int) x.sortValue(13));
			w.writeInt((int) x.sortValue(14));
			w.writeByte((int) x.sortValue(15));
			w.writeByte((int) x.sortValue(16));
		}
		if ((mask & 4096) != 0) {
			long a1 = x.amountDays(1), a5 = x.amountDays(5);
			for (long v : new long[] { x.big(x.amount10k, 0, 0), x.big(x.amount10k, 0, 1), x.big(a1, 1, 0),
					x.big(a1, 1, 1), a1, x.big(a5, 5, 0), x.big(a5, 5, 1), a5 }) {
				w.writeInt(pack(v));
			}
		}
	}

	/**
	 * 2964, beside list 17: per row code, rising flag, open, last, high, change, amount and the
	 * last five minutes' amount (100 million, 2 decimals), change in hundredths of a percent, trades.
	 */
	private void basis(int start, int count, PacketWriter w) {
		List<Inst> list = mk.members(17);
		int end = Math.min(list.size(), start + count);
		w.writeShort(list.size());
		w.writeShort(Math.max(0, end - start));
		for (int i = start; i < end; i++) {
			Row x = new Row(list.get(i));
			Quote q = x.q;
			long five = 0;
			for (int m = Math.max(0, q.n - 5); m < q.n; m++) {
				five += (long) (x.s.minVol[m] * (double) x.s.px[m] * q.in.unit() / Math.pow(10, q.in.dec));
			}
			w.writeString(q.in.code);
			w.writeShort(q.last >= q.prev ? 1 : 0);
			w.writeInt(q.open);
			w.writeInt(q.last);
			w.writeInt(q.high);
			w.writeInt(q.last - q.prev);
			w.writeInt((int) (x.amount10k / 100));
			w.writeInt((int) (five / 1000000));
			w.writeInt(q.change());
			w.writeShort(q.n * 3);
		}
	}

	/** The scrolling index line: name, decimals, last, previous close, amount in 10,000. */
	private void flash(PacketWriter w) {
		List<String[]> rows = mk.rows("flash", 0);
		String[] codes = rows.isEmpty() ? new String[1] : rows.get(0);
		w.writeShort(codes.length - 1);
		for (int i = 1; i < codes.length; i++) {
			Quote q = mk.quote(mk.byCode.get(codes[i]));
			w.writeString(q.in.name);
			w.writeByte(q.in.dec);
			w.writeInt(q.last);
			w.writeInt(q.prev);
			w.writeInt((int) (q.amount / 10000));
		}
	}

	// ---- futures, funds, attention

	/** The "tree id type name" lines as one group of leaf rows (the id is the 2938 table id). */
	private void futuresTree(PacketWriter w) {
		List<String[]> tree = mk.rows("tree", 4);
		w.writeShort(1);
		w.writeString("");
		w.writeByte(0);
		w.writeByte(0);
		w.writeByte(0);
		w.writeShort(tree.size());
		for (String[] t : tree) {
			w.writeString(t[3]);
			w.writeByte(1);
			w.writeByte(Integer.parseInt(t[2]));
			w.writeByte(0);
			w.writeShort(Integer.parseInt(t[1]));
		}
	}

	/** u16 id, u8 direction, u8 tab, u16 first, u16 count: the table's rows by change, paged. */
	private void futuresTable(DataReader r, PacketWriter w) {
		int id = r.readUShort(), asc = r.readByte();
		r.readByte();
		int first = r.readUShort(), count = r.readUShort();
		List<Row> rows = new ArrayList<>();
		for (Inst in : mk.members(id)) {
			rows.add(new Row(in));
		}
		Comparator<Row> by = Comparator.comparingLong(x -> x.q.change());
		rows.sort(asc == 1 ? by : by.reversed());
		int end = Math.min(rows.size(), first + count);
		w.writeShort(rows.size());
		w.writeShort(Math.max(0, end - first));
		for (int i = first; i < end; i++) {
			Quote q = rows.get(i).q;
			w.writeString(q.in.code);
			w.writeString(q.in.name);
			w.writeByte(q.in.dec);
			w.writeShort(q.in.unit());
			for (long v : new long[] { q.last, q.prev, q.volume, q.high, q.low, q.open, pack(q.amount), q.avg,
					q.in.prev, openInterest(q.in, q.n - 1), openInterest(q.in, -1) }) {
				w.writeInt((int) v);
			}
		}
	}

	/**
	 * 2300 (open-end funds, list 2300): code, name, decimals, unit value, previous, accumulated
	 * value, shares (10,000); 2301 (closed-end funds, list 2301): code, name, decimals, price,
	 * unit value (above the price), previous close, accumulated value, lots traded. Then the
	 * total. Sort type: even largest change first, odd smallest.
	 */
	private void funds(int op, DataReader r, PacketWriter w) {
		r.readByte();
		int sort = r.readByte(), first = r.readUShort(), count = r.readUShort();
		List<Quote> qs = new ArrayList<>();
		for (Inst in : mk.members(op)) {
			qs.add(mk.quote(in));
		}
		Comparator<Quote> by = Comparator.comparingInt(Quote::change);
		qs.sort(sort % 2 == 1 ? by : by.reversed());
		int end = Math.min(qs.size(), first + count);
		w.writeShort(Math.max(0, end - first));
		for (int i = first; i < end; i++) {
			Quote q = qs.get(i);
			w.writeString(q.in.code);
			w.writeString(q.in.name);
			w.writeByte(q.in.dec);
			int value = op == 2300 ? q.last : (int) (q.last * (1.05 + 0.15 * Market.u(q.in.seed, 22)));
			int accumulated = value + (int) (q.in.prev * Market.u(q.in.seed, 21) / 2);
			for (long v : op == 2300 ? new long[] { q.last, q.prev, accumulated, q.in.cap }
					: new long[] { q.last, value, q.prev, accumulated, q.volume }) {
				w.writeInt((int) v);
			}
		}
		w.writeShort(qs.size());
	}

	/**
	 * 2310 code, name, type, decimals; 2311 the last 60 sessions {date, value, accumulated};
	 * 2312 holdings {code, name, previous and current shares (10,000), share of the fund's value
	 * (80% in stocks) and of the stock's float (hundredths of a percent)}; 2313 the last four
	 * quarters' shares {date, start, subscribed, redeemed} and 2314 holders {date, holders,
	 * average holding, institutions', individuals' shares} (10,000); 2315 a text on the fund.
	 */
	private void fund(int op, Inst in, PacketWriter w) {
		Series s = mk.series(in);
		Quote q = mk.quote(in);
		if (op == 2310) {
			w.writeString(in.code);
			w.writeString(in.name);
			w.writeByte(in.type);
			w.writeByte(in.dec);
		} else if (op == 2311) {
			w.writeShort(60);
			for (int k = Market.DAYS - 60; k < Market.DAYS; k++) {
				w.writeInt(s.dates[k]);
				w.writeInt(s.close[k]);
				w.writeInt(s.close[k] + (int) (in.prev * Market.u(in.seed, 21) / 2));
			}
		} else if (op == 2312) {
			List<Inst> held = new ArrayList<>();
			for (Inst st : mk.insts) {
				if (st.type == 1 && Market.u(in.seed, st.seed) < 0.3) {
					held.add(st);
				}
			}
			double total = 0;
			for (Inst st : held) {
				total += shares(in, st) * mk.quote(st).last / Math.pow(10, st.dec);
			}
			w.writeShort(held.size());
			for (Inst st : held) {
				long shares = shares(in, st);
				w.writeString(st.code);
				w.writeString(st.name);
				w.writeInt((int) (shares * (0.7 + 0.6 * Market.u(in.seed, st.seed, 2))));
				w.writeInt((int) shares);
				w.writeInt((int) (8000 * shares * mk.quote(st).last / Math.pow(10, st.dec) / total));
				w.writeInt((int) (shares * 10000 / st.cap));
			}
		} else if (op == 2313 || op == 2314) {
			w.writeShort(4);
			for (int i = 0; i < 4; i++) {
				java.time.LocalDate end = Market.quarterEnd(i);
				long a = (long) (in.cap * (0.5 + Market.u(in.seed, i, op))), b = (long) (in.cap * 0.1 * Market.u(in.seed, i, 5));
				w.writeInt(Market.ymd(end));
				w.writeInt((int) (op == 2313 ? a : a / 20));
				w.writeInt((int) (op == 2313 ? b : 20));
				w.writeInt((int) (op == 2313 ? b * Market.u(in.seed, i, 6) * 2 : a * 0.4));
				if (op == 2314) {
					w.writeInt((int) (a * 0.6));
				}
			}
		} else {
			w.writeString(in.name + " (" + in.code + ") " + s.date + ": " + q.last / Math.pow(10, in.dec) + ", "
					+ q.change() / 100.0 + "%");
		}
	}

	/** The shares (10,000) of stock st a fund holds. */
	private static long shares(Inst fund, Inst st) {
		return 10 + (long) (500 * Market.u(fund.seed, st.seed, 1));
	}

	/** How many look at a stock on session k back: its seed's share of the day's turnover. */
	private int attention(Inst in, int k) {
		Series s = mk.series(in);
		return (int) (1000 + 9000 * Market.u(in.seed, s.dates[Market.DAYS - 1 - k], 31));
	}

	/** u16 first, u16 count, u8 type (1: by attention, else by its change): code, name, count, change. */
	private void interestList(int first, int count, int type, PacketWriter w) {
		List<Inst> stocks = new ArrayList<>();
		for (Inst in : mk.insts) {
			if (in.type == 1) {
				stocks.add(in);
			}
		}
		Comparator<Inst> by = Comparator.comparingLong(in -> type == 1 ? attention(in, 0)
				: (attention(in, 0) - attention(in, 1)) * 10000L / attention(in, 1));
		stocks.sort(by.reversed());
		int end = Math.min(stocks.size(), first + count);
		w.writeShort(stocks.size());
		w.writeShort(first);
		w.writeShort(Math.max(0, end - first));
		for (int i = first; i < end; i++) {
			Inst in = stocks.get(i);
			w.writeString(in.code);
			w.writeString(in.name);
			w.writeInt(attention(in, 0));
			w.writeInt((attention(in, 0) - attention(in, 1)) * 10000 / attention(in, 1));
		}
	}

	/** 2960 and 2962 (after code and a summary) the last 60 sessions, as InterestView draws: {date, attention, close}. */
	private void interest(int op, Inst in, PacketWriter w) {
		Series s = mk.series(in);
		int n = 60;
		if (op == 2962) {
			w.writeString(in.code);
			w.writeString(in.name + " " + attention(in, 0));
		}
		w.writeByte(in.dec);
		if (op == 2960) {
			w.writeShort(n - 1);
		}
		w.writeShort(n);
		for (int k = n - 1; k >= 0; k--) {
			w.writeInt(s.dates[Market.DAYS - 1 - k]);
			w.writeInt(attention(in, k));
			w.writeInt(s.close[Market.DAYS - 1 - k]);
		}
	}

	/**
	 * Info items of a stock: its sessions of the last 60 that moved 3% or more, oldest first
	 * ("date name change%"). str code, i16 page type, i16 newest index wanted (-1 the newest), i16
	 * minus the count: u16 items, u16 items, str[] the window in index order (nothing for an
	 * unknown code).
	 */
	private void infoMine(Inst in, DataReader r, PacketWriter w) {
		r.readShort();
		int max = r.readShort(), min = r.readShort();
		Series s = mk.series(in);
		List<String> items = new ArrayList<>();
		for (int k = Market.DAYS - 59; k < Market.DAYS; k++) {
			int change = (s.close[k] - s.close[k - 1]) * 10000 / s.close[k - 1];
			if (Math.abs(change) >= 300) {
				items.add(s.dates[k] + " " + in.name + " " + change / 100.0 + "%");
			}
		}
		w.writeShort(items.size());
		if (items.isEmpty()) {
			return;
		}
		w.writeShort(items.size());
		int to = max < 0 || max >= items.size() ? items.size() - 1 : max;
		List<String> window = items.subList(Math.max(0, to + min + 1), to + 1);
		w.writeStringArray(window.toArray(new String[0]));
	}

	// ---- K-lines (layouts from the header of chart/KlineChartView)

	/**
	 * str code, u8 period (1-5: 1, 5, 15, 30, 60 minutes; 7 day, 8 week, 9 month), i32 position
	 * (bars back from the newest), u16 count: u8 period, i32 position, u16 n, bars oldest first
	 * {date (yyyymmdd, minute bars mmddHHMM), open, high, low, close, lots}.
	 */
	private void kline(Inst in, int period, int position, int count, PacketWriter w) {
		List<int[]> bars = period < 7 ? minuteBars(in, new int[] { 1, 5, 15, 30, 60 }[period - 1], position + count)
				: dayBars(in, period);
		int end = Math.max(0, bars.size() - position), from = Math.max(0, end - count);
		w.writeByte(period);
		w.writeInt(position);
		w.writeShort(end - from);
		for (int[] b : bars.subList(from, end)) {
			for (int v : b) {
				w.writeInt(v);
			}
		}
	}

	/** Daily bars (today's as it stands), or merged by week (8) or month (9). */
	private List<int[]> dayBars(Inst in, int period) {
		Series s = mk.series(in);
		Quote q = mk.quote(in);
		List<int[]> bars = new ArrayList<>();
		for (int k = 0; k <= Market.DAYS; k++) {
			int[] b = k == Market.DAYS ? new int[] { s.date, q.open, q.high, q.low, q.last, (int) q.volume }
					: new int[] { s.dates[k], s.open[k], s.high[k], s.low[k], s.close[k], (int) s.vol[k] };
			int[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
			java.time.LocalDate d = java.time.LocalDate.of(b[0] / 10000, b[0] / 100 % 100, b[0] % 100);
			boolean same = last != null && (period == 8 ? d.minusDays(d.getDayOfWeek().getValue() - 1)
					.isBefore(java.time.LocalDate.of(last[0] / 10000, last[0] / 100 % 100, last[0] % 100).plusDays(1))
					: period == 9 && b[0] / 100 == last[0] / 100);
			if (same) {
				last[0] = b[0];
				last[2] = Math.max(last[2], b[2]);
				last[3] = Math.min(last[3], b[3]);
				last[4] = b[4];
				last[5] += b[5];
			} else {
				bars.add(b);
			}
		}
		return bars;
	}

	/** At least need bars of the given minutes from the latest sessions, today's up to now. */
	private List<int[]> minuteBars(Inst in, int minutes, int need) {
		Series s = mk.series(in);
		List<int[]> bars = new ArrayList<>();
		long[] vol = new long[Market.POINTS];
		for (int k = Market.DAYS; k >= 0 && bars.size() < need; k--) {
			int[] px = mk.dayPath(in, k, vol);
			int n = k == Market.DAYS ? Market.available() : Market.POINTS, mmdd = (k == Market.DAYS ? s.date : s.dates[k]) % 10000;
			List<int[]> day = new ArrayList<>();
			for (int m = 0; m < n; m++) {
				int[] b = day.isEmpty() || m > 0 && (m - 1) % minutes == 0 ? null : day.get(day.size() - 1);
				if (b == null) {
					day.add(b = new int[] { 0, px[m], px[m], px[m], px[m], 0 });
				}
				b[0] = mmdd * 10000 + Market.time(m);
				b[2] = Math.max(b[2], px[m]);
				b[3] = Math.min(b[3], px[m]);
				b[4] = px[m];
				b[5] += vol[m];
			}
			bars.addAll(0, day);
		}
		return bars;
	}

	/**
	 * Per ex-right date (newest last) the price offset and 0 lots: type 0 (rights mode 1) the
	 * dividend taken off the bars before it, type 1 (mode 2) added to the bars from it on.
	 */
	private void rights(Inst in, int type, PacketWriter w) {
		Series s = mk.series(in);
		List<int[]> rows = new ArrayList<>();
		for (int k = 1; k <= Market.DAYS; k++) {
			int date = k == Market.DAYS ? s.date : s.dates[k];
			if (Market.exRight(in, date)) {
				int dividend = (int) Math.round(s.close[k - 1] * Market.DIVIDEND);
				rows.add(new int[] { date, type == 0 ? -dividend : dividend });
			}
		}
		w.writeShort(rows.size());
		for (int[] x : rows) {
			w.writeInt(x[0]);
			w.writeInt(x[1]);
			w.writeInt(0);
		}
	}

	/**
	 * str code, i32 position, u16 count. 2918 the overview {title, text}; 2919 notices {date,
	 * title} (ex-right dates and sessions that moved 5%); 2920 research notes {date, title,
	 * source}; 2928 the last count quarters' holders {date, holders, shares each}; 2933 (users with
	 * right bit 9) per daily bar its big-order net lots, then the positions of the bars whose value
	 * is over twice the average.
	 */
	private void stockData(int op, Inst in, int position, int count, long limits, PacketWriter w) {
		Series s = mk.series(in);
		Quote q = mk.quote(in);
		List<String[]> rows = new ArrayList<>();
		if (op == 2918) {
			rows.add(new String[] { in.code, in.name });
			rows.add(new String[] { "capital", in.cap + "" });
			rows.add(new String[] { "prev", "" + in.prev / Math.pow(10, in.dec) });
			rows.add(new String[] { "amount", "" + q.amount });
		}
		for (int k = Market.DAYS - 1; k > 0 && op != 2918 && op != 2933 && rows.size() < count; k--) {
			int change = (s.close[k] - s.close[k - 1]) * 10000 / s.close[k - 1];
			java.time.LocalDate d = java.time.LocalDate.of(s.dates[k] / 10000, s.dates[k] / 100 % 100, s.dates[k] % 100);
			if (op == 2919 && (Market.exRight(in, s.dates[k]) || Math.abs(change) >= 500)) {
				rows.add(new String[] { "" + s.dates[k], in.name + " " + (Market.exRight(in, s.dates[k]) ? "ex-right" : change / 100.0 + "%") });
			} else if (op == 2920 && Market.u(in.seed, s.dates[k], 43) < 0.03) {
				rows.add(new String[] { "" + s.dates[k], in.name + " " + (change >= 0 ? "+" : "") + change / 100.0 + "%", "research" });
			} else if (op == 2928 && d.getDayOfMonth() > d.plusDays(1).getDayOfMonth() && d.getMonthValue() % 3 == 0) {
				int holders = (int) (in.cap / 5 * (0.8 + 0.4 * Market.u(in.seed, s.dates[k], 44))) + 1;
				rows.add(new String[] { "" + s.dates[k], "" + holders, "" + in.cap * 10000 / holders });
			}
		}
		if (op != 2933) {
			w.writeShort(rows.size());
			for (String[] x : rows) {
				for (int i = 0; i < x.length; i++) {
					if (op != 2918 && (i == 0 || op == 2928)) {
						w.writeInt(Integer.parseInt(x[i]));
					} else {
						w.writeString(x[i]);
					}
				}
			}
			return;
		}
		int end = (limits >> 9 & 1) == 0 ? 0 : Math.max(0, Market.DAYS - position), from = Math.max(0, end - count);
		long sum = 0;
		int[] values = new int[end - from];
		for (int k = from; k < end; k++) {
			values[k - from] = (int) (s.vol[k] * 0.2 * Market.g(in.seed, s.dates[k], 777));
			sum += Math.abs(values[k - from]);
		}
		List<Integer> marked = new ArrayList<>();
		for (int i = 0; i < values.length; i++) {
			if (Math.abs(values[i]) * (long) values.length > 2 * sum) {
				marked.add(position + values.length - 1 - i);
			}
		}
		w.writeShort(values.length);
		for (int v : values) {
			w.writeInt(v);
		}
		w.writeShort(marked.size());
		for (int p : marked) {
			w.writeInt(p);
		}
	}
}
