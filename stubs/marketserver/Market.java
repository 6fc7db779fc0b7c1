// Stand-in for the market-data server: the instruments of the data file, and the prices, minute
// bars, ticks and daily bars derived from each one's seed and the clock.
package marketserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Market {
	static final int POINTS = 241, DAYS = 500;
	static final double DIVIDEND = 0.02;

	static class Inst {
		String code, name, py;
		int type, dec, seed, board;
		long prev, cap;
		final Set<Integer> lists = new HashSet<>();
		Series series;

		int unit() {
			return type == 7 || type == 8 ? 1 : 100;
		}

		boolean futures() {
			return type == 7 || type == 8 || type == 17;
		}
	}

	/** One instrument's past sessions (oldest first) and today's minute path, all scaled. */
	static class Series {
		int date;
		int[] dates, open, high, low, close, px;
		long[] vol, amount, minVol;
	}

	/** The quote at this moment: minutes 0..n-1 of today's path. */
	static class Quote {
		Inst in;
		int n, last, open, high, low, prev, avg;
		long volume, amount, inner;

		int change() {
			return prev == 0 ? 0 : (int) ((last - prev) * 10000L / prev);
		}
	}

	final List<Inst> insts = new ArrayList<>();
	final Map<String, Inst> byCode = new HashMap<>();
	final List<String> lines = new ArrayList<>();
	final Path dir;

	/**
	 * Lines: "s code type decimals prevClose seed capital pinyin name lists" (capital in 10,000
	 * shares, the daily volume scale; lists a comma list of list ids), "board code id", and the
	 * keyed lines the handlers read through rows(). '#' starts a comment.
	 */
	Market(Path file) throws IOException {
		dir = file.toAbsolutePath().getParent();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			lines.add(line);
			String[] f = line.split("\\s+");
			if (f[0].equals("s")) {
				Inst in = new Inst();
				in.code = f[1];
				in.type = Integer.parseInt(f[2]);
				in.dec = Integer.parseInt(f[3]);
				in.prev = Math.round(Double.parseDouble(f[4]) * Math.pow(10, in.dec));
				in.seed = Integer.parseInt(f[5]);
				in.cap = Long.parseLong(f[6]);
				in.py = f[7];
				in.name = f[8];
				for (String id : f[9].split(",")) {
					in.lists.add(Integer.parseInt(id));
				}
				insts.add(in);
				byCode.put(in.code, in);
			} else if (f[0].equals("board")) {
				byCode.get(f[1]).board = Integer.parseInt(f[2]);
			}
		}
	}

	/** The data lines starting with key, split into at most limit fields (the last takes the rest). */
	List<String[]> rows(String key, int limit) {
		List<String[]> out = new ArrayList<>();
		for (String line : lines) {
			String[] f = line.split("\\s+", limit);
			if (f[0].equals(key)) {
				out.add(f);
			}
		}
		return out;
	}

	List<Inst> members(int list) {
		List<Inst> out = new ArrayList<>();
		for (Inst in : insts) {
			if (in.lists.contains(list)) {
				out.add(in);
			}
		}
		return out;
	}

	/** Instruments whose code digits or pinyin initials start with the key, or whose name holds it. */
	List<Inst> search(String key) {
		List<Inst> out = new ArrayList<>();
		for (Inst in : insts) {
			if (in.code.substring(2).startsWith(key) || in.code.startsWith(key) || in.py.startsWith(key)
					|| in.name.contains(key)) {
				out.add(in);
			}
		}
		return out;
	}

	/** The exact code, else the one instrument whose code without its prefix is key. */
	Inst find(String key) {
		Inst in = byCode.get(key);
		if (in == null) {
			for (Inst i : insts) {
				if (i.code.substring(2).equals(key)) {
					return i;
				}
			}
		}
		return in;
	}

	// ---- the clock: the session shown now and how many of its minutes have passed

	static Clock clock = Clock.systemDefaultZone();

	static LocalDateTime now() {
		return LocalDateTime.now(clock);
	}

	static boolean weekend(LocalDate d) {
		return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
	}

	static LocalDate prevSession(LocalDate d) {
		do {
			d = d.minusDays(1);
		} while (weekend(d));
		return d;
	}

	/** Today once it has opened, else the last full session. */
	static LocalDate session() {
		LocalDateTime t = now();
		LocalDate d = t.toLocalDate();
		return weekend(d) || hhmm(t) < 930 ? prevSession(d) : d;
	}

	static int hhmm(LocalDateTime t) {
		return t.getHour() * 100 + t.getMinute();
	}

	/** Minutes of the session shown that have passed (1..241). */
	static int available() {
		LocalDateTime t = now();
		if (!session().equals(t.toLocalDate())) {
			return POINTS;
		}
		int hm = hhmm(t), min = t.getHour() * 60 + t.getMinute();
		int m = hm <= 1130 ? min - 570 : hm <= 1300 ? 120 : Math.min(240, 120 + min - 780);
		return m + 1;
	}

	/** The minute of the day of point m: 09:30..11:30, then 13:01..15:00. */
	static int minuteOfDay(int m) {
		return m <= 120 ? 570 + m : 660 + m;
	}

	/** HHMM of point m. */
	static int time(int m) {
		return clock(minuteOfDay(m));
	}

	/** HHMM of a minute of the day. */
	static int clock(int minute) {
		return minute / 60 * 100 + minute % 60;
	}

	/** The last day of the i-th last quarter that has ended. */
	static LocalDate quarterEnd(int i) {
		LocalDate d = session().withDayOfMonth(1);
		return d.minusMonths((d.getMonthValue() - 1) % 3 + 3L * i).minusDays(1);
	}

	static int ymd(LocalDate d) {
		return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}

	// ---- deterministic noise

	static double u(long... keys) {
		long h = 0x9E3779B97F4A7C15L;
		for (long k : keys) {
			h = (h ^ k) * 0xBF58476D1CE4E5B9L;
			h = (h ^ (h >>> 31)) * 0x94D049BB133111EBL;
			h ^= h >>> 29;
		}
		return (h >>> 11) * 0x1.0p-53;
	}

	static double g(long... keys) {
		return 2 * u(keys) - 1;
	}

	/** One session's minute prices (relative, from start) and volumes in lots. */
	static double[] path(Inst in, int date, double start, long[] vol) {
		double[] px = new double[POINTS];
		// Bonds move little; money funds (type 5) only grow, about 2.6% a year.
		double sigma = in.type == 4 ? 0.0002 : in.type == 5 ? 0 : 0.0018, drift = in.type == 5 ? 3e-7 : 0;
		double p = start * (1 + 4.4 * sigma * g(in.seed, date, -1));
		double perMinute = in.cap * (0.6 + 0.8 * u(in.seed, date, -2)) / POINTS;
		for (int m = 0; m < POINTS; m++) {
			p *= 1 + sigma * g(in.seed, date, m) - 0.003 * (p / start - 1 - drift * m) + drift;
			if (in.type == 1) {
				p = Math.max(start * 0.9, Math.min(start * 1.1, p));
			}
			px[m] = p;
			vol[m] = 1 + (long) (perMinute * (0.3 + 1.4 * u(in.seed, date, m + 1000)) * (m < 15 || m > 225 ? 2 : 1));
		}
		return px;
	}

	Series series(Inst in) {
		LocalDate today = session();
		Series s = in.series;
		if (s != null && s.date == ymd(today)) {
			return s;
		}
		s = new Series();
		s.date = ymd(today);
		s.dates = new int[DAYS];
		LocalDate d = today;
		for (int k = DAYS - 1; k >= 0; k--) {
			d = prevSession(d);
			s.dates[k] = ymd(d);
		}
		double[][] bars = new double[DAYS][4];
		s.vol = new long[DAYS];
		s.amount = new long[DAYS];
		long[] v = new long[POINTS];
		double start = 1;
		for (int k = 0; k < DAYS; k++) {
			double[] px = path(in, s.dates[k], start, v);
			double hi = px[0], lo = px[0], amount = 0;
			for (int m = 0; m < POINTS; m++) {
				hi = Math.max(hi, px[m]);
				lo = Math.min(lo, px[m]);
				s.vol[k] += v[m];
				amount += v[m] * px[m];
			}
			bars[k] = new double[] { px[0], hi, lo, px[POINTS - 1], amount };
			start = px[POINTS - 1] * (exRight(in, k + 1 < DAYS ? s.dates[k + 1] : s.date) ? 1 - DIVIDEND : 1);
		}
		double f = in.prev / bars[DAYS - 1][3];
		s.open = new int[DAYS];
		s.high = new int[DAYS];
		s.low = new int[DAYS];
		s.close = new int[DAYS];
		for (int k = 0; k < DAYS; k++) {
			s.open[k] = (int) Math.round(bars[k][0] * f);
			s.high[k] = (int) Math.round(bars[k][1] * f);
			s.low[k] = (int) Math.round(bars[k][2] * f);
			s.close[k] = (int) Math.round(bars[k][3] * f);
			s.amount[k] = Math.round(bars[k][4] * f * in.unit() / Math.pow(10, in.dec));
		}
		s.minVol = new long[POINTS];
		double[] px = path(in, s.date, start, s.minVol);
		s.px = new int[POINTS];
		for (int m = 0; m < POINTS; m++) {
			s.px[m] = (int) Math.round(px[m] * f);
		}
		in.series = s;
		return s;
	}

	/** Stocks and funds pay a dividend (DIVIDEND of the price) on about one session a year. */
	static boolean exRight(Inst in, int date) {
		return (in.type == 1 || in.type == 2) && u(in.seed, date, 41) < 1 / 250.0;
	}

	/** The minute prices (scaled) of past session k, or of today for k == DAYS; volumes into vol. */
	int[] dayPath(Inst in, int k, long[] vol) {
		Series s = series(in);
		if (k == DAYS) {
			System.arraycopy(s.minVol, 0, vol, 0, POINTS);
			return s.px;
		}
		// A path is proportional to its start, so it is scaled to end on the day's close.
		double[] px = path(in, s.dates[k], 1, vol);
		int[] out = new int[POINTS];
		for (int m = 0; m < POINTS; m++) {
			out[m] = (int) Math.round(px[m] * s.close[k] / px[POINTS - 1]);
		}
		return out;
	}

	Quote quote(Inst in) {
		Series s = series(in);
		Quote q = new Quote();
		q.in = in;
		q.n = available();
		q.prev = (int) in.prev;
		q.open = q.high = q.low = s.px[0];
		double amount = 0;
		for (int m = 0; m < q.n; m++) {
			q.high = Math.max(q.high, s.px[m]);
			q.low = Math.min(q.low, s.px[m]);
			q.volume += s.minVol[m];
			amount += (double) s.minVol[m] * s.px[m];
			if (m > 0 && s.px[m] < s.px[m - 1]) {
				q.inner += s.minVol[m];
			}
		}
		q.last = s.px[q.n - 1];
		q.avg = (int) Math.round(amount / q.volume);
		q.amount = Math.round(amount * in.unit() / Math.pow(10, in.dec));
		if (in.type == 0) { // an index or board trades nothing itself: its stocks' (a board's, else the exchange's)
			q.amount = 0;
			for (Inst i : insts) {
				if (i.type == 1 && (in.board != 0 ? i.lists.contains(in.board) : i.code.startsWith(in.code.substring(0, 2)))) {
					q.amount += quote(i).amount;
				}
			}
		}
		return q;
	}

	/** Change in basis points from the close k sessions back to now. */
	int changeSince(Quote q, int k) {
		Series s = series(q.in);
		int base = s.close[DAYS - 1 - k];
		return base == 0 ? 0 : (int) ((q.last - base) * 10000L / base);
	}
}
