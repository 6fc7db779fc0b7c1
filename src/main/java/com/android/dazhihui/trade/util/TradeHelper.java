/*
 * Static helpers for the trade screens. It holds code-to-label tables for currencies, transfer and
 * entrust types, markets and account types, and looks up rows in the session's stockTable. It also
 * formats numbers and dates and picks the login screen for the selected account. The packet given
 * to setPacketSource supplies every field buildQueryPacket copies, and clearSession drops it along
 * with stockTable, making isPacketSourceReady false. setCalendarFromDateTime fills a shared
 * Calendar that copyCalendar and the date-string helpers read; until it is called, that Calendar
 * holds the time the class was loaded.
 */
package com.android.dazhihui.trade.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.f.MobileLogin;
import com.android.dazhihui.trade.f.MobileVerifed;
import com.android.dazhihui.trade.f.RegionTable;
import com.android.dazhihui.trade.f.TradeBase;

import java.util.Calendar;
import java.util.Date;

public class TradeHelper extends TradeBase {
	private static AccountStore tradeSession;
	public static String selectedCode;
	public static String selectedName;
	private static TradeResponse packetSource;
	public static String[] fieldValues = new String[2];
	public static boolean loaded = false;
	/**
	 * Field codes copied, in this order, from the session packet into every packet built by
	 * buildQueryPacket.
	 */
	private static String[] queryFieldCodes = { "21010", "1205", "1207",
			"1203", "1005", "1016", "1030", "1750", "6129", "6130", "6131",
			"1202" };
	private static Calendar calendar = Calendar.getInstance();
	public static String[] labels;
	/**
	 * Rows are read as code in column 0, name in column 1 and a flag in column 2, which
	 * findNameByCode prefers when it is "1".
	 */
	public static String[][] stockTable;
	private static String[][] currencyTable = { { "0", "人民币" },
	{ "1", "美元" }, { "2", "港币" }, { "9", "所有币种" } };
	private static String[][] transferTypeTable = { { "0", "资金转入" },
	{ "1", "资金转出" }, { "2", "余额查询" } };

	private static String[][] entrustTypeTable = { { "0", "买入" }, { "1", "卖出" },
	{ "2", "转托管" }, { "3", "配股" }, { "4", "撤买" }, { "5", "认购" },
	{ "6", "撤卖" }, { "7", "转股" }, { "8", "红利" }, { "9", "手续费" },
	{ "10", "申购" }, { "11", "赎回" }, { "12", "行权" }, { "13", "行权撤单" },
	{ "14", "深圳ETF申购时的现金替代" }, { "15", "深圳ETF赎回时的现金替代" },
	{ "16", "场外开放式基金分红方式修改" }, { "17", "场外开放式基金基金转换" },
	{ "18", "撤单" }, { "19", "不认识的买卖类别" }, { "20", "配股缴款" },
	{ "21", "转债转股" }, { "22", "转债回售" }, { "23", "新股申购" },
	{ "24", "新股缴款" }, { "25", "融资" }, { "26", "认购" }, { "27", "认估" },
	{ "28", "指定交易" }, { "29", "解除指定" }, { "30", "预受要约" },
	{ "31", "解除预受" }, { "32", "回购解除" }, { "33", "回购指定" },
	{ "34", "配债" }, { "35", "配售缴款" }, { "36", "配售放弃" },
	{ "37", "对方买入" }, { "38", "本方买入" }, { "39", "即时买入" },
	{ "40", "五档买入" }, { "41", "融券" }, { "42", "配号" }, { "43", "配售" },
	{ "44", "送股" }, { "45", "兑付" }, { "46", "托管转入" },
     { "47", "托管转出" }, { "48", "调帐转入" }, { "49", "调帐转出" },
     { "50", "成本调整" }, { "51", "费用返还" }, { "52", "对方买入" },
     { "53", "本方买入" }, { "54", "即时买入" }, { "55", "五档买入" },
     { "56", "全额买入" }, { "57", "转限买入" }, { "58", "对方卖出" },
     { "59", "本方卖出" },

     { "60", "即时卖出" }, { "61", "五档卖出" }, { "62", "全额卖出" },
     { "63", "转限卖出" }, { "64", "意向买入" }, { "65", "意向卖出" },
     { "66", "定价买入" }, { "67", "定价卖出" }, { "68", "成交确认买入" },
     { "69", "成交确认卖出" }, { "70", "基金拆分" }, { "71", "基金合并" },
     { "72", "直接还款" }, { "73", "还申购款" }, { "74", "转债赎回" },
     { "75", "融资购回" }, { "76", "融券购回" }, { "77", "担保转入" },
     { "78", "担保转出" }, { "79", "直接还券" }, { "80", "余券划回" }};
	private static String[][] marketTable = { { "2", "SZ" }, { "3", "SH" },
	{ "4", "SZ" }, { "5", "SH" }, { "12", "OF" } };
	private static String[][] cancelTable = { { "0", "不可撤" }, { "1", "可撤" } };
	private static String[][] accountTypeTable = { { "0", "资金帐户" },
	{ "1", "客户号" }, { "2", "深圳A股" }, { "3", "上海A股" }, { "4", "深圳B股" },
	{ "5", "上海B股" }, { "6", "深圳国债" }, { "7", "上海国债" }, { "8", "深圳创业" },
	{ "9", "A股特别转让" }, { "10", "B股特别转让" }, { "50", "其他类别账号" } };
	private static int counter = 0;
	public static String[][] confirmTable = { { "00", "不可申认购" },
	{ "01", "可认购" }, { "10", "可申购" }, { "11", "可申认购" } };

	/**
	 * The result depends only on flag: 0 gives -256 and any other value gives -1.
	 */
	public static int selectFlag(int number, int flag) {
		return flag == 0 ? -256 : -1;
	}

	/**
	 * Column 2 of the selected account row, or "" when no accounts are loaded. AppState.selectedId
	 * must index an existing row.
	 */
	public static String getCurrentAccount() {
		return AccountStore.accounts != null ? AccountStore.accounts[AppState.selectedId][2]
				: "";
	}

	/**
	 * Truncates without rounding to at most decimals digits after the point. For example,
	 * ("12.3456", 2) gives "12.34", while "12.3" and "12" come back unchanged. With decimals -1
	 * the input is returned as is, even null; otherwise null becomes "".
	 */
	public static String truncateDecimals(String number, int decimals) {
		String value = number;
		if (decimals != -1) {
			if (value != null) {
				int pos = value.indexOf(".");
				if (pos != -1 && pos + decimals + 1 < value.length()) {
					value = value.substring(0, pos + 1 + decimals);
				}
			} else {
				value = "";
			}
		}
		return value;
	}

	/**
	 * The candidate is the buyAmount argument when type equals the label of entrust code "1", or
	 * the sellAmount argument for code "0". A nonzero candidate wins; otherwise a nonzero primary
	 * is kept, then a nonzero fallback, then "0.00". For example, a zero candidate, primary "" and
	 * fallback "3.5" give "3.5". type must not be null, and nonnumeric amounts throw
	 * NumberFormatException.
	 */
	public static String pickAmount(String type, String buyAmount,
			String sellAmount, String primary, String fallback) {
		String candidate = "0.00";
		if (type.equals(entrustTypeName("1"))) {
			candidate = buyAmount;
		} else if (type.equals(entrustTypeName("0"))) {
			candidate = sellAmount;
		}
		if (candidate != null && !candidate.equals("")
				&& Double.parseDouble(candidate) != 0.0) {
			primary = candidate;
		} else if (primary == null || primary.equals("")
				|| Double.parseDouble(primary) == 0.0) {
			if (fallback == null || fallback.equals("")
					|| Double.parseDouble(fallback) == 0.0) {
				primary = "0.00";
			} else {
				primary = fallback;
			}
		}
		return primary;
	}

	/**
	 * Linear scan for the first row whose fromCol equals key, returning its toCol. An unmatched
	 * key comes back unchanged, so currencyName("7") gives "7", and a null key matches nothing and
	 * yields "".
	 */
	public static String lookupColumn(String[][] table, String key,
			int fromCol, int toCol) {
		String result;
		for (int i = 0; i < table.length; ++i) {
			if (table[i][fromCol].equals(key)) {
				result = table[i][toCol];
				return result;
			}
		}
		if (key == null) {
			key = "";
		}
		return key;
	}

	/**
	 * Stores 1 under trade_risk_first in the private trade_risk preferences. commit writes
	 * synchronously rather than in the background.
	 */
	public static void markRiskShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("trade_risk", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("trade_risk_first", 1);
		editor.commit();
	}

	/**
	 * Requires loaded accounts and accountMeta and a valid AppState.selectedId. A full row of
	 * columnCount entries with a nonempty column 1 goes straight to RegionTable, and a null column
	 * 2 opens nothing.
	 */
	public static void openLoginPage(WindowsManager mainActivity) {
		if (AccountStore.accounts[AppState.selectedId].length == AccountStore.columnCount && !AccountStore.accounts[AppState.selectedId][1].equals("")) {
			mainActivity.startScreen(RegionTable.class, new Bundle());
		} else if (AccountStore.accounts[AppState.selectedId][2] == null) {
			return;
		} else {
			"2".equals(AccountStore.accountMeta[AppState.selectedId][3]);
			// Column 3 of the account metadata picks the login screen: "1" gives MobileLogin and
			// "3" gives MobileVerifed, each with hidden set to false.
			if ("1".equals(AccountStore.accountMeta[AppState.selectedId][3])) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("hidden", false);
				mainActivity.startScreen(MobileLogin.class, bundle);
			} else if ("3".equals(AccountStore.accountMeta[AppState.selectedId][3])) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("hidden", false);
				mainActivity.startScreen(MobileVerifed.class, bundle);
			} else if ("4".equals(AccountStore.accountMeta[AppState.selectedId][3])) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("hidden", false);

		} else {
			// Any other value, "2" among them, opens MobileLogin.
			Bundle bundle = new Bundle();
			bundle.putBoolean("hidden", false);
			mainActivity.startScreen(MobileLogin.class, bundle);
		}
		}
	}

	/**
	 * Its presence is what isPacketSourceReady reports, and IdleLogoutTimer will not start without
	 * it.
	 */
	public static void setPacketSource(TradeResponse packet) {
		packetSource = packet;
	}

	/** Date is yyyyMMdd, time is HH:mm:ss. */
	public static void setCalendarFromDateTime(String date, String time) {
		// A null, short or nonnumeric input throws partway through and is swallowed. Fields set
		// before the failure keep their new values and the rest keep their old ones.
		try {
			// Calendar constants 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, and 11, 12 and 13
			// below are HOUR_OF_DAY, MINUTE and SECOND. MONTH counts from 0, hence the minus one,
			// and the time substrings skip the colons.
			calendar.set(1, Integer.parseInt(date.substring(0, 4)));
			calendar.set(2, Integer.parseInt(date.substring(4, 6)) - 1);
			calendar.set(5, Integer.parseInt(date.substring(6, 8)));
			calendar.set(11, Integer.parseInt(time.substring(0, 2)));
			calendar.set(12, Integer.parseInt(time.substring(3, 5)));
			calendar.set(13, Integer.parseInt(time.substring(6, 8)));
		} catch (Throwable e) {
		}
	}

	/**
	 * Login mode 0 copies each queryFieldCodes value from the session packet into a new packet for
	 * funcCode, and mode 1 also sets field 1552 to "1". Both modes need setPacketSource to have
	 * been called. Any other mode shows an error and returns the packet without copying fields.
	 */
	public static TradeResponse buildQueryPacket(String funcCode) {
		TradeResponse packet = new TradeResponse(funcCode);
		if (TradeLogin.loginMode == 0) {
			int i = 0;
			while (i < queryFieldCodes.length) {
				packet.put(queryFieldCodes[i],
						packetSource.getValue(queryFieldCodes[i]));
				++i;
			}
		} else if (1 == TradeLogin.loginMode) {
			int i = 0;
			while (i < queryFieldCodes.length) {
				packet.put(queryFieldCodes[i],
						packetSource.getValue(queryFieldCodes[i]));
				++i;
			}
			packet.put("1552", "1");
		} else {
			String msgs = "　　登录状态错误，请退出委托后重新登录！";
			WindowsManager.getInstance().showMessage(msgs, true);
		}
		return packet;
	}

	/**
	 * Formats price unless it is one of the zero spellings "0" through "0.00000", in which case
	 * fallback is formatted instead; if both are zero spellings the result is "0". Either argument
	 * being null gives "".
	 */
	public static String formatNumber(String price, String fallback) {
		if (price == null || fallback == null) {
			return "";
		}
		String[] candidates = new String[] { price, fallback };
		int i = 0;
		while (i < 2) {
			String bt;
			if (!(candidates[i].equals("0") || candidates[i].equals("0.0")
					|| candidates[i].equals("0.00")
					|| candidates[i].equals("0.000")
					|| candidates[i].equals("0.0000") || candidates[i]
					.equals("0.00000"))) {
				// Empty text shows as "-", and text without a point is returned as it stands.
				bt = dashIfEmpty(candidates[i]);
				int position = bt.indexOf(".");
				if (position >= 0) {
					if (position >= 0) {
						if (position == 0) {
							bt = "0";
						} else if (bt.length() - position > 4) {
							bt = bt.substring(0, position + 4);
						}
					}
					int decimals = bt.length() - position - 1;
					int trailingZeros = 0;
					int k = 0;
					// Counts zeros from the right until the first nonzero digit: "12.500" has two,
					// leaving "12.5".
					while (k < decimals) {
						boolean isZero = bt.substring(bt.length() - 1 - k,
								bt.length() - k).equals("0");
						if (isZero) {
							++trailingZeros;
						}
						if (!isZero) {
							break;
						}
						++k;
					}
					bt = bt.substring(0, bt.length() - trailingZeros);
					int lastDot = bt.indexOf(".");
					// A value left ending in its point, such as "12." from "12.000", loses the
					// point as well.
					if (bt.length() == lastDot + 1) {
						bt = bt.substring(0, bt.length() - 1);
					}
					candidates[i] = bt;
					if (bt.indexOf(".") == -1 || !bt.equals("0")) {
						return bt;
					}
				} else {
					return bt;
				}
			} else {
				candidates[i] = "0";
			}
			++i;
		}
		return candidates[1];
	}

	/**
	 * Clears column 1 of the selected account, persists it with save(39) and closes the store.
	 * After this, openLoginPage no longer takes the RegionTable route. MobileLogin opens unless
	 * column 2 is null or equals the single name excluded here.
	 */
	public static void resetLogin(WindowsManager mainActivity) {
		tradeSession = new AccountStore(mainActivity);
		AccountStore.accounts[AppState.selectedId][1] = "";
		tradeSession.save(39);
		tradeSession.close();
		if(AccountStore.accounts[AppState.selectedId][2] != null &&
				!AccountStore.accounts[AppState.selectedId][2].equals("国泰君安证券")) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("hidden", false);
			mainActivity.startScreen(MobileLogin.class, bundle);
		}
	}

	public static boolean isPacketSourceReady() {
		return packetSource != null;
	}

	/** Returns the stored date shifted by the given days, as yyyyMMdd. */
	public static String dateOffsetString(int days) {
		Calendar cal = copyCalendar();
		Date date = cal.getTime();
		// 24L makes the day-to-millisecond product long, so large offsets do not overflow int.
		Date target = new Date(date.getTime() + days * 24L * 3600L * 1000L);
		cal.setTime(target);
		// Packs the date as year * 10000 + month * 100 + day with the month made 1-based, so month
		// 3, day 7 contribute 307 to form yyyy0307.
		int day = cal.get(1) * 10000 + (cal.get(2) + 1) * 100;
		day += cal.get(5);
		return String.valueOf(day);
	}

	/**
	 * Keeps the first two and last two characters and stars the rest: "12345678" becomes
	 * "12****78". Strings of four or fewer characters come back unchanged, and null throws.
	 */
	public static String maskMiddle(String value) {
		StringBuffer result = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); ++i) {
			if (i < 2 || i > value.length() - 3) {
				result.append(value.charAt(i));
			} else {
				result.append('*');
			}
		}
		return result.toString();
	}

	/**
	 * Called by IdleLogoutTimer on expiry. Afterwards isPacketSourceReady is false, so the timer's
	 * start and reset return early until a new packet is set.
	 */
	public static void clearSession() {
		TradeBlock.clear();
		packetSource = null;
		stockTable = null;
	}

	/**
	 * The same WarnActivity launch as the idle timer's, but it uses WarnActivity.tradeWarnType and
	 * sets no extra intent flag.
	 */
	public static void showWarning(WindowsManager mainActivity) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putInt("type", WarnActivity.tradeWarnType);
		intent.putExtras(bundle);
		intent.setClass(mainActivity, WarnActivity.class);
		mainActivity.startActivity(intent);
	}

	public static String dashIfEmpty(String content) {
		if (content == null || content.length() == 0) {
			content = "-";
		}
		return content;
	}

	/**
	 * Builds a fresh Calendar carrying the shared calendar's year, month, day, hour, minute and
	 * second, so callers can shift it without moving the stored time. Milliseconds keep the
	 * current clock value.
	 */
	public static Calendar copyCalendar() {
		Calendar copy = Calendar.getInstance();
		int[] fields = new int[] { 1, 2, 5, 11, 12, 13 };
		int i = 0;
		while (i < fields.length) {
			copy.set(fields[i], calendar.get(fields[i]));
			++i;
		}
		return copy;
	}

	public static String dateThirtyDaysAgo() {
		return dateOffsetString(-30);
	}

	/**
	 * Only values with a point change: "1.2500" gives "1.25" and "3.0" gives "3." with the point
	 * kept. "0.00" or "." gives "", while "100" keeps its zeros; null throws.
	 */
	public static String stripTrailingZeros(String value) {
		if (value.indexOf(".") != -1) {
			while (value.charAt(value.length() - 1) == '0') {
				value = value.substring(0, value.length() - 1);
			}
			if (value.equals("0.") || value.equals(".")) {
				return "";
			}
		}
		return value;
	}

	public static String todayDateString() {
		return dateOffsetString(0);
	}

	/**
	 * Removes only the ASCII space character, so tabs and the full-width space remain. Null gives
	 * "".
	 */
	public static String removeSpaces(String input) {
		if (input == null) {
			return "";
		}
		int length = input.length();
		String result = "";
		int i = 0;
		while (i < length) {
			String ch = input.substring(i, i + 1);
			if (!ch.equals(" ")) {
				result = new StringBuilder(String.valueOf(result)).append(ch).toString();
			}
			++i;
		}
		return result;
	}

	/**
	 * Unknown codes come back as given, because lookupColumn returns the key when nothing matches.
	 */
	public static String currencyName(String code) {
		return lookupColumn(currencyTable, code, 0, 1);
	}

	/**
	 * True only when stockTable exists and at least one row has a non-null, nonempty name in
	 * column 1.
	 */
	public static boolean hasAnyData() {
		boolean yes = false;
		if (stockTable != null) {
			int counter = 0;
			int i = 0;
				while (i < stockTable.length) {
					String name = stockTable[i][1];
					if (name != null && !name.equals("")) {
						counter++;
					}
				++i;
			}
			if (counter > 0) {
				yes = true;
			}
			return yes;
		}
         return yes;
	}

	/**
	 * Reverse lookup from label to code. An unknown name comes back unchanged from lookupColumn,
	 * and Integer.parseInt then throws NumberFormatException.
	 */
	public static int currencyCode(String name) {
		String result = lookupColumn(currencyTable, name, 1, 0);
		return Integer.parseInt(result);
	}

	public static String transferTypeName(String code) {
		return lookupColumn(transferTypeTable, code, 0, 1);
	}

	public static String entrustTypeName(String code) {
		return lookupColumn(entrustTypeTable, code, 0, 1);
	}

	public static String cancelableName(String code) {
		return lookupColumn(cancelTable, code, 0, 1);
	}

	public static String accountTypeName(String code) {
		String result = lookupColumn(accountTypeTable, code, 0, 1);
		return result;
	}

	/**
	 * Reverse of accountTypeName: it matches the label in column 1 and returns the code in column
	 * 0.
	 */
	public static String accountTypeCode(String code) {
		String result = lookupColumn(accountTypeTable, code, 1, 0);
		return result;
	}

	public static String confirmStatusName(String code) {
		String result = lookupColumn(confirmTable, code, 0, 1);
		return result;
	}

	/**
	 * Returns the code of the first row whose name equals value. A missing table, null value, no
	 * match or null code all give "".
	 */
	public static String stockCodeByName(String value) {
		String result;
		if (stockTable == null) {
			result = "";
			return result;
		}
		if (value == null) {
			result = "";
			return result;
		}
		int length = stockTable.length;
		int i = 0;
		while (i < length) {
			if (value.equals(stockTable[i][1])) {
				result = stockTable[i][0] == null ? "" : stockTable[i][0];
				return result;
			}
			++i;
		}
		return "";
	}

	public static String[][] marketCodeTable = {{ "2", "深A" }, { "3", "沪A" }, { "4", "深B" }, { "5", "沪B" }, {"9", "特A"}, {"10", "特B"}};

	/**
	 * Makes up to three passes. First it looks for the first row with this code and flag "1", then
	 * the first row with this code, then takes row 0's name if rows have more than two columns.
	 * For example, rows (X, A, 0) and (X, B, 1) yield B. A null table or code gives null.
	 */
	public static String findNameByCode(String value) {
		String name = null;
		if (stockTable != null && value != null) {
			int length = stockTable.length;
			int i = 0;
			while (i < length) {
				if (value.equals(stockTable[i][0])) {
					if ("1".equals(stockTable[i][2])) {
						name = stockTable[i][1];
						break;
					}
				}
				++i;
			}
			if (name == null) {
				i = 0;
				while (i < length) {
					if (value.equals(stockTable[i][0])) {
						name = stockTable[i][1];
						break;
					}
					++i;
				}
			}
			if (name == null && length > 0 && stockTable[0].length > 2) {
				name = stockTable[0][1];
			}
			return name;
		}
		return name;
	}

	/**
	 * Maps a market code through marketCodeTable, but only while stockTable is loaded and
	 * nonempty. Otherwise, or for an unknown code, it returns "".
	 */
	public static String marketLabel(String value) {
		String label = "";
		if (value != null&&stockTable!=null&&stockTable.length>0) {
			for (int i = 0; i < marketCodeTable.length; ++i) {
				if (marketCodeTable[i][0].equals(value)) {
					label = marketCodeTable[i][1];
					break;
				}
			}
		}
		return label;
	}
}
