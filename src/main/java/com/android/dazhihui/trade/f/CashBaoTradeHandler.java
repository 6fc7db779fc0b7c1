/*
 * Holds static routing data for the cash-bao queries. setFields receives a login configuration
 * named by a reply's function id (request id + 1) and stores its column titles and keys under the
 * request id. prepare hands the function list to TradeRouter.addFunctions. openScreen and
 * openScreenWithMode start CashBaoQuirys with the function id, title and mode in a Bundle.
 */
package com.android.dazhihui.trade.f;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.util.TradeResponse;

/**
 * Routes of the cash-bao (现金宝) functions to CashBaoQuirys, with their column titles and keys
 * (TITLES_/KEYS_ + function id) from the login's configurations (function id + 1).
 */
public class CashBaoTradeHandler {
	/**
	 * Eleven request ids, each with a TITLES_/KEYS_ pair below.
	 */
	private static final int[] FUNCTIONS = { 12292, 12294, 12298, 12300, 12302, 12310, 12314, 12316, 12318, 12376, 12382 };
	/**
	 * Each pair stays null until setFields sees the matching configuration.
	 */
	public static String[] TITLES_12292;
	public static String[] KEYS_12292;
	public static String[] TITLES_12294;
	public static String[] KEYS_12294;
	public static String[] TITLES_12298;
	public static String[] KEYS_12298;
	public static String[] TITLES_12300;
	public static String[] KEYS_12300;
	public static String[] TITLES_12302;
	public static String[] KEYS_12302;
	public static String[] TITLES_12310;
	public static String[] KEYS_12310;
	public static String[] TITLES_12314;
	public static String[] KEYS_12314;
	public static String[] TITLES_12316;
	public static String[] KEYS_12316;
	public static String[] TITLES_12318;
	public static String[] KEYS_12318;
	public static String[] TITLES_12376;
	public static String[] KEYS_12376;
	public static String[] TITLES_12382;
	public static String[] KEYS_12382;

	/**
	 * funcId is the reply's id: for example "12293" fills TITLES_12292 and KEYS_12292. Ids outside
	 * the eleven are ignored, and a repeated id replaces the earlier arrays.
	 */
	public static void setFields(String funcId, String[] labels, String[] keys) {
		if (funcId.equals("12293")) {
			TITLES_12292 = labels;
			KEYS_12292 = keys;
		} else if (funcId.equals("12295")) {
			TITLES_12294 = labels;
			KEYS_12294 = keys;
		} else if (funcId.equals("12299")) {
			TITLES_12298 = labels;
			KEYS_12298 = keys;
		} else if (funcId.equals("12301")) {
			TITLES_12300 = labels;
			KEYS_12300 = keys;
		} else if (funcId.equals("12303")) {
			TITLES_12302 = labels;
			KEYS_12302 = keys;
		} else if (funcId.equals("12311")) {
			TITLES_12310 = labels;
			KEYS_12310 = keys;
		} else if (funcId.equals("12315")) {
			TITLES_12314 = labels;
			KEYS_12314 = keys;
		} else if (funcId.equals("12317")) {
			TITLES_12316 = labels;
			KEYS_12316 = keys;
		} else if (funcId.equals("12319")) {
			TITLES_12318 = labels;
			KEYS_12318 = keys;
		} else if (funcId.equals("12377")) {
			TITLES_12376 = labels;
			KEYS_12376 = keys;
		} else if (funcId.equals("12383")) {
			TITLES_12382 = labels;
			KEYS_12382 = keys;
		}
	}

	public static TradeResponse prepare(TradeResponse request) {
		return TradeRouter.addFunctions(request, FUNCTIONS);
	}

	public static void openScreen(WindowsManager screen, int funcId, String title) {
		// Mode 0 opens the list without row actions.
		openScreenWithMode(screen, funcId, title, 0);
	}

	/** mode 1: the rows can be acted on (redeem, cancel a reservation). */
	public static void openScreenWithMode(WindowsManager screen, int funcId, String title, int mode) {
		Bundle bundle = new Bundle();
		bundle.putInt("id_Mark", funcId);
		bundle.putString("name_Mark", title);
		bundle.putInt("flag_opreate", mode);
		screen.startScreen(CashBaoQuirys.class, bundle);
	}
}
