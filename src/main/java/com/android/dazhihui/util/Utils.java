package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.ScreenTimer;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.model.QuoteData;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.f.MarginTypeHelper;
import com.android.dazhihui.trade.util.IdleLogoutTimer;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.InitScreen;
import com.dongfangzq.dzh.MyApplication;
import com.dongfangzq.dzh.R;
import com.dongfangzq.dzh.dzh;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * The app's static helpers: logging, usage counts, rights checks, web pages, the watchlist and
 * history lists (RMS STOCK_FREE / STOCK_LATER), the screen stack and text formatting.
 */
public class Utils {

	public static void log(String msg) {
		Log.d("dzh", msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Counts one use of function id (with a stock code or "" as label) for the 3000 usage report
	 * that WindowsManager.sendUserAction sends; priority and level keep the first and last use as
	 * hhmm. At most AppState.maxCacheSize distinct entries are kept.
	 */
	public static void openPage(String label, int id) {
		String key = id + ":" + label;
		ConfigItem item = (ConfigItem) AppState.cache.get(key);
		Calendar now = Calendar.getInstance();
		int time = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
		if (item == null) {
			if (AppState.cache.size() >= AppState.maxCacheSize) {
				return;
			}
			item = new ConfigItem();
			item.mode = id;
			item.label = label;
			item.priority = time;
			AppState.cache.put(key, item);
		}
		item.level = time;
	}

	/**
	 * True when the LIMITS right bit is set (bits as RegisterScreen shows them: 0 index 20102,
	 * 1 world/forex, 2 HK, 4 period stats, 9 volume data, 11 stock pond, 12 Level-2, 13 theme
	 * monitor). Otherwise tells the user the right is not open and returns false.
	 */
	public static boolean checkAccess(int bit, WindowsManager screen) {
		if ((AppState.recvTime >>> bit & 1L) != 0) {
			return true;
		}
		screen.showMessage(screen.getString(R.string.util_right_missing));
		return false;
	}

	/**
	 * Opens url inside the app: in the given web view when there is one, else in a BrowserScreen.
	 * from is the page the link was found on.
	 */
	public static void openUrl(WindowsManager screen, WebView view, String url, String from) {
		if (view != null) {
			view.loadUrl(url);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("nexturl", url);
		screen.startScreen(BrowserScreen.class, bundle);
	}

	public static void openUrlExternal(WindowsManager screen, WebView view, String url, String from) {
		screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Cache-busting value for the news pages' keytime parameter; it changes every minute. */
	public static String getKeyTime() {
		return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date());
	}

	public static String buildUrl(String url) {
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "keytime=" + getKeyTime();
	}

	// ---- watchlist (AppState.pendingList) and recently viewed (AppState.historyList)

	/** Adds code to the watchlist unless it is there already or the list holds 100 codes. */
	public static boolean addSelfStock(String code) {
		if (AppState.pendingList.contains(code) || AppState.pendingList.size() >= 100) {
			return false;
		}
		AppState.pendingList.addElement(code);
		return true;
	}

	public static void setSelfStocks(String[] codes) {
		AppState.pendingList.removeAllElements();
		for (int i = 0; i < codes.length; i++) {
			addSelfStock(codes[i]);
		}
	}

	public static boolean isUserStock(String code) {
		return AppState.pendingList.contains(code);
	}

	public static void removeUserStock(String code) {
		AppState.pendingList.removeElement(code);
		saveSelfStocks();
	}

	/** Stores the watchlist and its size (MINESTOCK_SUM, read at start into AppState.maxAttempts). */
	public static void saveSelfStocks() {
		AppState.maxAttempts = AppState.pendingList.size();
		RmsAdapter rms = rms();
		saveList(rms, "STOCK_FREE", AppState.pendingList);
		rms.putInt("MINESTOCK_SUM", AppState.maxAttempts);
		rms.close();
	}

	public static void loadFreeStocks() {
		RmsAdapter rms = rms();
		byte[] bytes = rms.getBytes("STOCK_FREE");
		rms.close();
		if (bytes != null) {
			AppState.pendingList = new DataReader(bytes).readStringVector();
		}
	}

	/** Records a viewed stock: it moves to the end (newest) of the recently viewed list. */
	public static void saveStockType(String code, int type) {
		AppState.historyList.removeElement(code);
		AppState.historyList.addElement(code);
		saveHistoryList();
	}

	public static void saveHistoryList() {
		RmsAdapter rms = rms();
		saveList(rms, "STOCK_LATER", AppState.historyList);
		rms.close();
	}

	public static void saveShortcutMenu() {
		PacketWriter writer = new PacketWriter();
		writer.writeIntArray(AppState.fieldIds);
		RmsAdapter rms = rms();
		rms.putBytes("SHORTCUT_MENU", writer.toByteArray());
		rms.close();
	}

	private static void saveList(RmsAdapter rms, String key, Vector list) {
		PacketWriter writer = new PacketWriter();
		writer.writeStringList(list);
		rms.putBytes(key, writer.toByteArray());
	}

	private static RmsAdapter rms() {
		return new RmsAdapter(MyApplication.getInstance());
	}

	/** Index of code in AppState.dataList (the user's price alerts), or -1. */
	public static int indexOfCode(String code) {
		if (AppState.dataList != null) {
			for (int i = 0; i < AppState.dataList.size(); i++) {
				if (((QuoteData) AppState.dataList.get(i)).getCode().equals(code)) {
					return i;
				}
			}
		}
		return -1;
	}

	// ---- stock codes

	/** The market type of a code: its prefix's index in MainConstants.marketCodes, 6 for HK, else -1. */
	public static int getMarketType(String code) {
		String prefix = code.substring(0, 2);
		for (int i = 0; i < MainConstants.marketCodes.length; i++) {
			if (MainConstants.marketCodes[i].equals(prefix)) {
				return i;
			}
		}
		return "HK".equals(prefix) ? 6 : -1;
	}

	/** The two main indices (Shenzhen's also by its bare code), the only codes with market breadth (2965) and index sub menus. */
	public static boolean hasBreadthData(String code) {
		return code.equals("SH000001") || code.equals("SZ399001") || code.equals("399001");
	}

	/** Stocks that take price alerts: Shanghai, Shenzhen and HK shares (stock type 1). */
	public static boolean isSpecialStock(int type, String code) {
		return type == 1 && (code.startsWith("SH") || code.startsWith("SZ") || code.startsWith("HK"));
	}

	/** The code without its two-letter market prefix, e.g. "SH600000" gives "600000". */
	public static String formatCode(String code) {
		if (code.length() > 2 && Character.isLetter(code.charAt(0)) && Character.isLetter(code.charAt(1))) {
			return code.substring(2);
		}
		return code;
	}

	public static String formatStockName(String name) {
		String s = name.trim();
		return s.endsWith("(") ? s.substring(0, s.length() - 1) : s;
	}

	// ---- numbers

	/** A count or amount with the 万 / 亿 unit from 10,000 on, two decimals, e.g. 123456 gives 12.35万. */
	public static String formatVolume(long value) {
		long abs = Math.abs(value);
		String s;
		if (abs >= 100000000L) {
			s = String.format(Locale.US, "%.2f", abs / 100000000d) + AppState.hundredMillionText;
		} else if (abs >= 10000L) {
			s = String.format(Locale.US, "%.2f", abs / 10000d) + AppState.tenThousandText;
		} else {
			s = String.valueOf(abs);
		}
		return value < 0 ? "-" + s : s;
	}

	/** formatVolume for a number given as text; text that is not a whole number comes back as is. */
	public static String appendUnit(String number) {
		try {
			return formatVolume(Long.parseLong(number));
		} catch (NumberFormatException e) {
			return number;
		}
	}

	public static String formatValue(float value, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", value);
	}

	/** 0 when b is the larger number, 1 when equal, 2 when a is larger. */
	public static int compareNumbers(String a, String b) {
		int x = Integer.parseInt(a.trim());
		int y = Integer.parseInt(b.trim());
		return x < y ? 0 : (x == y ? 1 : 2);
	}

	// ---- text

	public static String safeString(String s) {
		return s == null ? "" : s;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Server text for display: line breaks made "\n", outer blanks removed. */
	public static String formatText(String s) {
		return s.replace("\r\n", "\n").replace('\r', '\n').trim();
	}

	public static String trimText(String s) {
		return s.trim();
	}

	public static String[] splitAddress(String address) {
		ArrayList parts = TextUtils.splitTrimmed(address, ":");
		return (String[]) parts.toArray(new String[parts.size()]);
	}

	public static int countChar(String s, char c) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				n++;
			}
		}
		return n;
	}

	public static int indexOfChar(String s, char c) {
		return s.indexOf(c);
	}

	public static int indexOfText(String s, String text) {
		return s.indexOf(text);
	}

	public static String decode(String s, String charset) {
		try {
			return URLDecoder.decode(s, charset);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String decodeUrl(String url) {
		return decode(url, "UTF-8");
	}

	/** Cuts text to what fits in lines lines of width pixels, ending in "…" when cut. */
	public static String fitText(String text, int width, Paint paint, int lines) {
		int end = 0;
		for (int i = 0; i < lines && end < text.length(); i++) {
			end += paint.breakText(text, end, text.length(), true, width, null);
		}
		return end < text.length() ? text.substring(0, Math.max(end - 1, 0)) + "…" : text;
	}

	/**
	 * text with everything after its first length characters (the unit) drawn with span, or 80 %
	 * size when span is null; null when there is no such tail.
	 */
	public static SpannableString createSpannable(int length, String text, Object span) {
		if (length <= 0 || length >= text.length()) {
			return null;
		}
		SpannableString s = new SpannableString(text);
		s.setSpan(span != null ? span : new RelativeSizeSpan(0.8f), length, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	/** Shows the parts of texts one after another, part i in colors[i], sizes[i] px, bold when styles[i] is 1. */
	public static void setFieldText(Resources res, TextView view, String[] texts, int[] colors, int[] sizes, int[] styles) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (int i = 0; i < texts.length; i++) {
			int start = sb.length();
			sb.append(texts[i]);
			sb.setSpan(new ForegroundColorSpan(colors[i]), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(new AbsoluteSizeSpan(sizes[i]), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (styles[i] == 1) {
				sb.setSpan(new StyleSpan(Typeface.BOLD), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		view.setText(sb);
	}

	/** Texts of the registration pages (strings util_message_N). */
	public static String getMessage(int index) {
		return text("util_message_" + index);
	}

	public static String getTip(int index) {
		return text("util_tip_" + index);
	}

	/** The SMS service number of the registration channel (strings util_service_number_N). */
	public static String getServiceNumber(int index) {
		return text("util_service_number_" + index);
	}

	private static String text(String name) {
		Context context = MyApplication.getInstance();
		Resources res = context.getResources();
		return res.getString(res.getIdentifier(name, "string", context.getPackageName()));
	}

	// ---- session and screen stack (AppState.tableRows holds the open screens)

	/** Finishes every open screen. */
	public static void stopAllTasks() {
		Object[] screens = AppState.tableRows.toArray();
		for (int i = 0; i < screens.length; i++) {
			((Activity) screens[i]).finish();
		}
	}

	/** Closes every screen and stops the network and the timer; a dialog activity still showing stays. */
	public static void exitApp() {
		stopAllTasks();
		ScreenTimer.getInstance().getDispatcher().stop();
		ScreenTimer.getInstance().stop();
		ScreenTimer.reset();
	}

	/** Starts the app again from its launcher. */
	public static void restartApp() {
		Context context = MyApplication.getInstance();
		context.startActivity(new Intent(context, dzh.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Ends the trade session, as the trade logout does. */
	public static void clearSession() {
		MarginTypeHelper.reset();
		TradeHelper.loaded = false;
		IdleLogoutTimer.getInstance().stop();
		TradeHelper.clearSession();
	}

	/** Forgets the registered user and the rights, and stores the current (cleared) lists. */
	public static void resetState() {
		AppState.titleText = "";
		AppState.subtitleText = "";
		AppState.hintText = "";
		AppState.footerText = "";
		AppState.errorText = "";
		AppState.recvTime = 0;
		RmsAdapter rms = rms();
		String[] keys = { "PHONE_NUMBER", "USER_ID", "USER_NAME", "USER_PASSWORD", "USER_RANID" };
		for (int i = 0; i < keys.length; i++) {
			rms.putString(keys[i], "");
		}
		rms.putLong("LIMITS", 0);
		rms.close();
		saveSelfStocks();
		saveHistoryList();
	}

	public static void resetNetwork() {
		ScreenTimer.getInstance().getDispatcher().stop();
	}

	/** Closes the shared settings store before the process ends. */
	public static void releaseResources() {
		InitScreen.rmsAdapter.close();
	}
}
