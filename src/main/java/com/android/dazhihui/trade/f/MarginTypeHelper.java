package com.android.dazhihui.trade.f;

import java.util.List;

/**
 * The margin-trading state of a session: the shareholder accounts of the margin account, the
 * login's margin fields, and the operation of each margin mark (101/102 collateral buy/sell,
 * 301-306 credit trades).
 */
public class MarginTypeHelper {
	public static List marginItems;
	public static String value1755 = "";
	public static String value1756 = "";
	public static String value1832;
	/** The operations; MarEntrust prices 卖出 from buy level 1 and 买入 from sell level 1. */
	public static final String[] operateNames = { "还款", "买入", "卖出", "还券" };
	private static final int[] MARKS = { 101, 102, 301, 302, 303, 304, 305, 306 };
	private static final String[] TITLES = { "担保品买入", "担保品卖出", "融资买入", "卖券还款", "现金还款", "融券卖出", "买券还券",
			"现券还券" };
	private static final int[] OPERATIONS = { 1, 2, 1, 2, 0, 2, 1, 3 };
	private static final String[] MAX_LABELS = { "可买", "可卖", "可融资买入", "可卖", "可用资金", "可融券卖出", "可买", "可还" };

	/** Forgets the margin state at logout. */
	public static void reset() {
		marginItems = null;
		value1755 = "";
		value1756 = "";
		value1832 = null;
	}

	public static String getTitle(int mark) {
		return TITLES[indexOf(mark)];
	}

	/** {operation, label of the largest quantity}. */
	public static String[] getLabels(int mark) {
		int i = indexOf(mark);
		return new String[] { operateNames[OPERATIONS[i]], MAX_LABELS[i] };
	}

	private static int indexOf(int mark) {
		int i = MARKS.length - 1;
		while (MARKS[i] != mark) {
			i--;
		}
		return i;
	}
}
