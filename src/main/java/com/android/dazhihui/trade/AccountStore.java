package com.android.dazhihui.trade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.dazhihui.AppState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trade accounts and the phone binding kept on the device, one SQLite row per record. The first
 * store made in the process loads every record into the static fields, which from then on are the
 * current values; save(record) writes one record back.
 */
public class AccountStore extends SQLiteOpenHelper {
	public static final int MOBILE = 19, CONFIG_VERSION = 29, FUNC_IDS = 30, FUNC_LABELS = 31, FUNC_KEYS = 32,
			ACCOUNTS = 39, TIMEOUT = 40;
	/** Saved logins, newest first: {login state, branch code, account, type code, branch name, type name}. */
	public static String[][] accounts;
	public static int columnCount = 6;
	/** The bound phone {number, key}: the trade handshake proves the key. */
	public static String[] mobileInfo;
	/** {user, password} of the self-stock sync. */
	public static String[] loginInfo;
	/** Per broker: the bound {number, key}. */
	public static String[][] MOBILE_ACCOUNT = blank(AppState.brokerNames.length, 2);
	/** Per broker: {broker, number, "", state}; state "3" = code sent, "4" = bound. */
	public static String[][] accountMeta = blank(AppState.brokerNames.length, 4);
	public static String[] freeStockCodes;
	public static String[] mineCodes;
	public static String configVersion = "";
	public static String[] funcIds = new String[0];
	public static String[][] funcLabels = new String[0][];
	public static String[][] funcKeys = new String[0][];
	public static int timeoutMinutes = 10;
	/** The saved account picked in the login dropdown. */
	public static String selectedAccount = "";
	private static boolean loaded;

	public AccountStore(Context context) {
		super(context, "TRADE_STORE", null, 1);
		if (context == null || loaded) {
			return;
		}
		loaded = true;
		Cursor cursor = getReadableDatabase().query("trade_store", new String[] { "record", "data" }, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			try {
				restore(cursor.getInt(0), new JSONArray(cursor.getString(1)));
			} catch (JSONException e) {
				// a record that does not parse keeps its default
			}
		}
		cursor.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table trade_store (_id integer primary key autoincrement, record integer not null, data text not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS trade_store");
		onCreate(db);
	}

	public void save(int record) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("record", record);
		values.put("data", toJson(fields(record)).toString());
		String[] args = { String.valueOf(record) };
		if (db.update("trade_store", values, "record = ?", args) == 0) {
			db.insert("trade_store", null, values);
		}
	}

	/** Forgets every account and the binding, on the device and in memory. */
	public void clear() {
		getWritableDatabase().delete("trade_store", null, null);
		accounts = null;
		mobileInfo = null;
		loginInfo = null;
		MOBILE_ACCOUNT = blank(AppState.brokerNames.length, 2);
		accountMeta = blank(AppState.brokerNames.length, 4);
		configVersion = "";
		funcIds = new String[0];
		funcLabels = new String[0][];
		funcKeys = new String[0][];
		timeoutMinutes = 10;
		selectedAccount = "";
		AppState.selectedId = -1;
	}

	private static Object[] fields(int record) {
		switch (record) {
		case MOBILE:
			return new Object[] { mobileInfo, loginInfo, MOBILE_ACCOUNT, accountMeta, String.valueOf(AppState.selectedId) };
		case CONFIG_VERSION:
			return new Object[] { configVersion };
		case FUNC_IDS:
			return new Object[] { funcIds };
		case FUNC_LABELS:
			return new Object[] { funcLabels };
		case FUNC_KEYS:
			return new Object[] { funcKeys };
		case ACCOUNTS:
			return new Object[] { accounts };
		default:
			return new Object[] { String.valueOf(timeoutMinutes) };
		}
	}

	private static void restore(int record, JSONArray a) throws JSONException {
		switch (record) {
		case MOBILE:
			mobileInfo = strings(a.get(0));
			loginInfo = strings(a.get(1));
			MOBILE_ACCOUNT = table(a.get(2));
			accountMeta = table(a.get(3));
			AppState.selectedId = Integer.parseInt(a.getString(4));
			break;
		case CONFIG_VERSION:
			configVersion = a.getString(0);
			break;
		case FUNC_IDS:
			funcIds = strings(a.get(0));
			break;
		case FUNC_LABELS:
			funcLabels = table(a.get(0));
			break;
		case FUNC_KEYS:
			funcKeys = table(a.get(0));
			break;
		case ACCOUNTS:
			accounts = table(a.get(0));
			break;
		case TIMEOUT:
			timeoutMinutes = Integer.parseInt(a.getString(0));
			break;
		}
	}

	private static Object toJson(Object value) {
		if (!(value instanceof Object[])) {
			return value == null ? JSONObject.NULL : value;
		}
		JSONArray array = new JSONArray();
		for (Object item : (Object[]) value) {
			array.put(toJson(item));
		}
		return array;
	}

	private static String[] strings(Object value) throws JSONException {
		if (value == JSONObject.NULL) {
			return null;
		}
		JSONArray a = (JSONArray) value;
		String[] strings = new String[a.length()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = a.isNull(i) ? null : a.getString(i);
		}
		return strings;
	}

	private static String[][] table(Object value) throws JSONException {
		if (value == JSONObject.NULL) {
			return null;
		}
		JSONArray a = (JSONArray) value;
		String[][] rows = new String[a.length()][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = strings(a.get(i));
		}
		return rows;
	}

	private static String[][] blank(int rows, int columns) {
		String[][] table = new String[rows][columns];
		for (String[] row : table) {
			java.util.Arrays.fill(row, "");
		}
		return table;
	}
}
