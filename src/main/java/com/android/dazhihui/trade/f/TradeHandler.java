package com.android.dazhihui.trade.f;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.util.TradeResponse;

/**
 * Routes of the agreed repurchase (约定购回) queries, 12388-12400, to the generic query screen.
 */
public class TradeHandler extends TradeRouter {
	private static final int[] FUNCTIONS = { 12388, 12390, 12394, 12396, 12398, 12400 };

	public static TradeResponse prepare(TradeResponse request) {
		return addFunctions(request, FUNCTIONS);
	}

	public static void openQuery(WindowsManager screen, int funcId, String title) {
		openQueryWithOption(screen, funcId, title, false);
	}

	/** history: the query covers a date range. */
	public static void openQueryWithOption(WindowsManager screen, int funcId, String title, boolean history) {
		TradeBase.open(screen, TradeRouter.class, funcId, title, history, 0, null);
	}
}
