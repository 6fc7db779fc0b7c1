/*
 * Stores string-keyed values in one SQLite table, with one row per key holding the value in a
 * single data column. Every put writes by trying an update first and inserting only if no row
 * matched. Every get queries by key, reads the first row and returns 0 or null when the key is
 * absent or anything throws. String and boolean arrays are flattened to text with '|' between
 * elements and a trailing '$', and the matching getters parse that back. The database and cursor
 * fields are shared by all calls: each get closes the previous cursor before replacing it, and
 * close() releases whatever is held.
 */
package com.android.dazhihui.rms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.dazhihui.util.Utils;

import java.util.Vector;

public class RmsAdapter extends SQLiteOpenHelper {
	/**
	 * Cursor from the most recent get; it stays open after that call returns until the next get or
	 * close() closes it.
	 */
	private Cursor cursor;
	/**
	 * Last handle obtained by any put or get; close() closes only this one.
	 */
	private SQLiteDatabase database;

	public RmsAdapter(Context context) {
		// Database name DAZHIHUI at version 1; raising the version runs onUpgrade.
		super(context, "DAZHIHUI", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every value type shares the text-affinity data column, so SQLite keeps numbers from
		// putInt and putLong as text, which getInt and getLong convert back; byte arrays stay
		// blobs.
		String sql = "create table dzh_table (_id integer primary key autoincrement, key text not null, data text not null);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and recreates it empty, so all stored values are lost.
		db.execSQL("DROP TABLE IF EXISTS dzh_table");
		onCreate(db);
	}

	public void putInt(String key, int value) {
		database = getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		String[] whereArgs = { key };

		initialValues.put("key", key);
		initialValues.put("data", value);
		// Update first and insert only on zero updated rows, so a key keeps at most one row as
		// long as every write goes through these methods; the schema itself does not make key
		// unique.
		int updateCount = database.update("dzh_table", initialValues,
				"key = ?", whereArgs);
		if (updateCount == 0) {
			database.insert("dzh_table", null, initialValues);
		}
	}

	public void putLong(String key, long value) {
		database = getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		String[] whereArgs = { key };

		initialValues.put("key", key);
		initialValues.put("data", value);
		int updateCount = database.update("dzh_table", initialValues,
				"key = ?", whereArgs);
		if (updateCount == 0) {
			database.insert("dzh_table", null, initialValues);
		}
	}

	public void putString(String key, String value) {
		database = getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		String[] whereArgs = { key };

		initialValues.put("key", key);
		initialValues.put("data", value);
		int updateCount = database.update("dzh_table", initialValues,
				"key = ?", whereArgs);
		if (updateCount == 0) {
			database.insert("dzh_table", null, initialValues);
		}
	}

	public void putBytes(String key, byte[] value) {
		database = getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		String[] whereArgs = { key };

		initialValues.put("key", key);
		// Stored as a blob, which getBytes reads back with getBlob.
		initialValues.put("data", value);
		int updateCount = database.update("dzh_table", initialValues,
				"key = ?", whereArgs);
		if (updateCount == 0) {
			database.insert("dzh_table", null, initialValues);
		}
	}

	/**
	 * Joins elements with '|' and ends with '$', e.g. {"a","b"} becomes "a|b$"; elements must not
	 * contain '|' or '$' to read back unchanged, and an empty array stores "", which
	 * getStringArray returns as null.
	 */
	public void putStringArray(String key, String[] array) {
		database = getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		StringBuffer sb = new StringBuffer();
		for (int c = 0; c < array.length; c++) {
			sb.append(array[c]);
			if (c == (array.length - 1)) {
				sb.append("$");
			} else {
				sb.append("|");
			}
		}
		String val = sb.toString();
		String[] whereArgs = { key };

		initialValues.put("key", key);
		initialValues.put("data", val);
		int updateCount = database.update("dzh_table", initialValues,
				"key = ?", whereArgs);
		if (updateCount == 0) {
			database.insert("dzh_table", null, initialValues);
		}
	}

	/**
	 * Same format with each value written as true or false, e.g. {true,false} becomes
	 * "true|false$".
	 */
	public void putBooleanArray(String key, boolean[] array) {
		database = getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		StringBuffer sb = new StringBuffer();
		for (int c = 0; c < array.length; c++) {
			sb.append(array[c]);
			if (c == (array.length - 1)) {
				sb.append("$");
			} else {
				sb.append("|");
			}
		}
		String val = sb.toString();
		String[] whereArgs = { key };
		initialValues.put("key", key);
		initialValues.put("data", val);
		int updateCount = database.update("dzh_table", initialValues,
				"key = ?", whereArgs);
		if (updateCount == 0) {
			database.insert("dzh_table", null, initialValues);
		}
	}

	/**
	 * Returns 0 both for an absent key and for a failed query, so a stored 0 cannot be told from a
	 * missing key.
	 */
	public int getInt(String key) {
		int retval = 0;
		try {
			database = getReadableDatabase();
			// Closes the previous get's cursor before the field is overwritten.
			if (cursor != null) cursor.close();
			cursor = database.query("dzh_table", new String[] {
					"_id", "key", "data" }, "key=?", new String[] { key },
					null, null, null);
			int keyat = cursor.getColumnIndex("key");
			int val = cursor.getColumnIndex("data");
			cursor.moveToFirst();
			// The row count, not the result of moveToFirst, guards the read below.
			int cnt = cursor.getCount();
			if (cnt != 0) {
				cursor.getInt(0);
				cursor.getString(keyat);
				retval = cursor.getInt(val);
			}
		} catch (Exception ex) {
			retval = 0;
			Utils.log(ex.toString());
		}
		return retval;
	}

	/**
	 * Same lookup as getInt, returning 0 when absent or on failure.
	 */
	public long getLong(String key) {
		long retval = 0;
		try {
			database = getReadableDatabase();
			if (cursor != null) cursor.close();
			cursor = database.query("dzh_table", new String[] {
					"_id", "key", "data" }, "key=?", new String[] { key },
					null, null, null);
			int keyat = cursor.getColumnIndex("key");
			int val = cursor.getColumnIndex("data");
			cursor.moveToFirst();
			int cnt = cursor.getCount();
			if (cnt != 0) {
				cursor.getInt(0);
				cursor.getString(keyat);
				retval = cursor.getLong(val);
			}
		} catch (Exception ex) {
			retval = 0;
			Utils.log(ex.toString());
		}
		return retval;
	}

	/**
	 * Returns null when the key is absent or the query fails.
	 */
	public String getString(String key) {
		String retval = null;
		try {
			database = getReadableDatabase();
			if (cursor != null) cursor.close();
			cursor = database.query("dzh_table", new String[] {
					"_id", "key", "data" }, "key=?", new String[] { key },
					null, null, null);

			int keyat = cursor.getColumnIndex("key");
			int val = cursor.getColumnIndex("data");
			cursor.moveToFirst();
			int cnt = cursor.getCount();
			if (cnt != 0) {
				cursor.getInt(0);
				cursor.getString(keyat);
				retval = cursor.getString(val);
			}
		} catch (Exception ex) {
			retval = null;
			Utils.log(ex.toString());
		}
		return retval;
	}

	/**
	 * Returns null when the key is absent; an exception also leaves the result null.
	 */
	public byte[] getBytes(String key) {
		byte[] retval = null;
		byte[] tmp = null;
		try {
			database = getReadableDatabase();
			if (cursor != null) cursor.close();
			cursor = database.query("dzh_table", new String[] {
					"_id", "key", "data" }, "key=?", new String[] { key },
					null, null, null);
			int keyat = cursor.getColumnIndex("key");
			int val = cursor.getColumnIndex("data");
			cursor.moveToFirst();
			int cnt = cursor.getCount();
			if (cnt == 0) {
				return retval;
			}
			cursor.getInt(0);
			cursor.getString(keyat);
			tmp = cursor.getBlob(val);
			retval = tmp;
		} catch (Exception ex) {
			Utils.log(ex.toString());
		}
		return retval;
	}

	/**
	 * Parses the format written by putStringArray; a stored value with no '$' runs off the end,
	 * and the caught exception leaves the result null.
	 */
	public String[] getStringArray(String key) {
		String[] retval = null;
		String tmp = null;
		try {
			database = getReadableDatabase();
			if (cursor != null) cursor.close();
			cursor = database.query("dzh_table", new String[] {
					"_id", "key", "data" }, "key=?", new String[] { key },
					null, null, null);
			int keyat = cursor.getColumnIndex("key");
			int val = cursor.getColumnIndex("data");
			cursor.moveToFirst();
			int cnt = cursor.getCount();
			if (cnt == 0)
				return retval;
			cursor.getInt(0);
			cursor.getString(keyat);
			tmp = cursor.getString(val);
			Vector v = new Vector();
			StringBuffer sb = new StringBuffer();
			int i = 0;
			// entries are separated by '|' and terminated by '$'
			while (tmp.charAt(i) != '$') {
				if (tmp.charAt(i) == '|') {
					v.addElement(sb.toString());
					sb = new StringBuffer();
				} else {
					sb.append(tmp.charAt(i));
				}
				i++;
			}
			// The last element has no '|' after it, so it is pushed here; a value of "$" alone
			// therefore yields one empty string.
			v.addElement(sb.toString());
			retval = new String[v.size()];
			v.toArray(retval);
		} catch (Exception ex) {
			Utils.log(ex.toString());
		}
		return retval;
	}

	/**
	 * Any token other than exactly "true" becomes false, so "yes|$" reads back as {false,false}.
	 */
	public boolean[] getBooleanArray(String key) {
		boolean[] retval = null;
		String tmp = null;
		try {
			database = getReadableDatabase();
			if (cursor != null) cursor.close();
			cursor = database.query("dzh_table", new String[] {
					"_id", "key", "data" }, "key=?", new String[] { key },
					null, null, null);

			int keyat = cursor.getColumnIndex("key");
			int val = cursor.getColumnIndex("data");
			cursor.moveToFirst();
			int cnt = cursor.getCount();
			if (cnt == 0)
				return retval;
			cursor.getInt(0);
			cursor.getString(keyat);
			tmp = cursor.getString(val);
			Vector v = new Vector();
			StringBuffer sb = new StringBuffer();
			int i = 0;
			while (tmp.charAt(i) != '$') {
				if (tmp.charAt(i) == '|') {
					boolean s = (sb.toString().equals("true")) ? (true)
							: (false);
					v.addElement(new Boolean(s));
					sb = new StringBuffer();
				} else {
					sb.append(tmp.charAt(i));
				}
				i++;
			}
			boolean s = (sb.toString().equals("true")) ? (true) : (false);
			v.addElement(new Boolean(s));
			retval = new boolean[v.size()];
			for (i = 0; i < v.size(); i++) {
				retval[i] = ((Boolean) v.elementAt(i)).booleanValue();
			}
		} catch (Exception ex) {
			retval = null;
			Utils.log(ex.toString());
		}
		return retval;
	}

	@Override
	public void close() {
		if (database != null)
			database.close();
		if (cursor != null) {
			cursor.deactivate();
			cursor.close();
		}
	}

}
