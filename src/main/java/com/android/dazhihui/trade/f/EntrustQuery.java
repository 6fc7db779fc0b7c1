package com.android.dazhihui.trade.f;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.util.TradeResponse;

/**
 * Routes of order queries to the generic query screen: the real-time money fund (实时申赎货币基金)
 * orders, 12344 today and 12346 history, and the new-share queries 12612-12620; the cancel route
 * sends a tapped order back with operation "2".
 */
public class EntrustQuery extends TradeRouter {
	private static final int[] FUNCTIONS = { 12344, 12346, 12612, 12614, 12616, 12618, 12620 };

	public static TradeResponse prepare(TradeResponse request) {
		return addFunctions(request, FUNCTIONS);
	}

	public static void open(WindowsManager screen, int funcId, String title) {
		openHistory(screen, funcId, title, false);
	}

	public static void openHistory(WindowsManager screen, int funcId, String title, boolean history) {
		TradeBase.open(screen, TradeRouter.class, funcId, title, history, 0, null);
	}

	public static void openCancel(WindowsManager screen, int funcId, String title) {
		TradeBase.open(screen, TradeRouter.class, funcId, title, false, funcId, "2");
	}
}
