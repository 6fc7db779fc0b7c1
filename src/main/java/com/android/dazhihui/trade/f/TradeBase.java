package com.android.dazhihui.trade.f;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;

/**
 * Opens the query screens of trade functions (AbstractQuirys and its kind): the screen gets the
 * function id ("mark_id"), its title ("mark_name"), whether to ask a date range ("history"), and
 * the function a tapped row is sent to ("action_id", with the operation code "action_code" in 1026).
 */
public class TradeBase {
	public static void startQuery(WindowsManager screen, Class cls, int funcId, String title) {
		open(screen, cls, funcId, title, false, 0, null);
	}

	public static void startQueryWithAction(WindowsManager screen, Class cls, int funcId, int actionId, String title) {
		open(screen, cls, funcId, title, false, actionId, null);
	}

	public static void open(WindowsManager screen, Class cls, int funcId, String title, boolean history, int actionId,
			String actionCode) {
		Bundle bundle = new Bundle();
		bundle.putInt("mark_id", funcId);
		bundle.putString("mark_name", title);
		bundle.putBoolean("history", history);
		bundle.putInt("action_id", actionId);
		bundle.putString("action_code", actionCode);
		screen.startScreen(cls, bundle);
	}
}
