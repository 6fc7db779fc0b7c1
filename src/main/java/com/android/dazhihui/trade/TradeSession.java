package com.android.dazhihui.trade;

/**
 * The trading session's place in the trade menus: the page a fresh login opens on.
 */
public class TradeSession {
	public static int pageIndex;
}
