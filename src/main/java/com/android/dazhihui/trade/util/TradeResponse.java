package com.android.dazhihui.trade.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A trade function call and its reply, keyed by numeric field ids. Its text form, carried as UTF-8 in a
 * TradeBlock: the function id on the first line, then the fields, then one line per reply row; a line
 * holds tab-separated key=value pairs, with backslash, tab and newline escaped. A reply's fields hold
 * "ret" (0 for success) and "msg".
 */
public class TradeResponse {
	private final String functionId;
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	public TradeResponse(String functionId) {
		this.functionId = functionId;
	}

	public static TradeResponse parse(byte[] data) {
		return parseString(PacketBuffer.decode(data));
	}

	public static TradeResponse parseString(String text) {
		String[] lines = text.split("\n", -1);
		TradeResponse response = new TradeResponse(unescape(lines[0]));
		for (int i = 1; i < lines.length; i++) {
			if (i == 1) {
				readLine(lines[i], response.fields);
			} else if (lines[i].length() > 0) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				readLine(lines[i], row);
				response.rows.add(row);
			}
		}
		return response;
	}

	private static void readLine(String line, Map<String, String> into) {
		for (String pair : line.split("\t")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(pair.substring(0, eq), unescape(pair.substring(eq + 1)));
			}
		}
	}

	public TradeResponse put(String key, String value) {
		fields.put(key, value == null ? "" : value);
		return this;
	}

	public TradeResponse put(String key, int value) {
		return put(key, String.valueOf(value));
	}

	public byte[] toBytes() {
		StringBuilder sb = new StringBuilder(escape(functionId == null ? "" : functionId)).append('\n');
		writeLine(sb, fields);
		for (Map<String, String> row : rows) {
			writeLine(sb, row);
		}
		return PacketBuffer.encode(sb.toString());
	}

	private static void writeLine(StringBuilder sb, Map<String, String> values) {
		boolean first = true;
		for (Map.Entry<String, String> e : values.entrySet()) {
			sb.append(first ? "" : "\t").append(e.getKey()).append('=').append(escape(e.getValue()));
			first = false;
		}
		sb.append('\n');
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				c = c == 't' ? '\t' : c == 'n' ? '\n' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public String getFunctionId() {
		return functionId;
	}

	public boolean isSuccess() {
		return "0".equals(fields.get("ret"));
	}

	public String getMessage() {
		String msg = fields.get("msg");
		return msg == null ? "" : msg;
	}

	public int getRowCount() {
		return rows.size();
	}

	/** A field of the call or reply; for a reply without it, the value in its first row. */
	public String getValue(String key) {
		String value = fields.get(key);
		return value != null || rows.isEmpty() ? value : rows.get(0).get(key);
	}

	/** The value of key in row, or "" where the row or key is missing. */
	public String getValue(int row, String key) {
		String value = row < rows.size() ? rows.get(row).get(key) : null;
		return value == null ? "" : value;
	}

	public int getInt(String key) {
		return toInt(getValue(key));
	}

	public int getInt(int row, String key) {
		return toInt(getValue(row, key));
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The rows as arrays of their values in the order they came. */
	public String[][] getTable() {
		String[][] table = new String[rows.size()][];
		for (int i = 0; i < table.length; i++) {
			table[i] = rows.get(i).values().toArray(new String[0]);
		}
		return table;
	}

	/** The value of key in the text form of a reply, found in its fields or rows. */
	public String findField(String text, String key) {
		return parseString(text).getValue(key);
	}
}
