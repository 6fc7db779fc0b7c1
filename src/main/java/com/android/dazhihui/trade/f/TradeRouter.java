package com.android.dazhihui.trade.f;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.dongfangzq.dzh.R;

import java.util.HashMap;

/**
 * The generic query screen of the trade functions, and its routes. The column labels and keys of
 * a function come with the login reply (1326 rows, keyed by function id + 1, as every configuration
 * id is); prepare asks for them by adding the configuration ids to the login request's 1325
 * ("count,id,id,..."). TradeHandler, EntrustQuery and TradeNotifier are routes of the same screen
 * for other functions. Quote repurchase (报价回购) functions: 12190-12410.
 */
public class TradeRouter extends AbstractQuirys {
	private static final int[] FUNCTIONS = { 12190, 12194, 12198, 12202, 12210, 12248, 12284, 12286, 12290, 12340,
			12402, 12406, 12410 };
	private static final HashMap<String, String[][]> fields = new HashMap<String, String[][]>();

	public static void setFields(String funcId, String[] labels, String[] keys) {
		fields.put(funcId, new String[][] { labels, keys });
	}

	public static TradeResponse prepare(TradeResponse request) {
		return addFunctions(request, FUNCTIONS);
	}

	/** Adds the configuration ids of the functions to 1325, which is "" or "count,id,...". */
	static TradeResponse addFunctions(TradeResponse request, int[] functions) {
		String list = request.getValue("1325");
		int count = list.length() == 0 ? 0 : Integer.parseInt(list.substring(0, list.indexOf(',')));
		StringBuilder ids = new StringBuilder(list.length() == 0 ? "" : list.substring(list.indexOf(',')));
		for (int function : functions) {
			ids.append(',').append(function + 1);
		}
		return request.put("1325", (count + functions.length) + ids.toString());
	}

	/**
	 * The query of funcId; a tapped row of 12190 (new repurchase of the product, for the amount
	 * asked), 12198 (early repurchase), 12202 (large early repurchase reservation) or 12406 (its
	 * cancel) is sent back to it with operation "1".
	 */
	public static void openFunction(WindowsManager screen, int funcId, String title) {
		boolean acts = funcId == 12190 || funcId == 12198 || funcId == 12202 || funcId == 12406;
		TradeBase.open(screen, TradeRouter.class, funcId, title, false, acts ? funcId : 0, acts ? "1" : null);
	}

	/** The reservations of funcId: listed (query), or made on a tapped contract (operation "1"). */
	public static void openReservation(WindowsManager screen, int funcId, String title, boolean query) {
		TradeBase.open(screen, TradeRouter.class, funcId, title, false, query ? 0 : funcId, query ? null : "1");
	}

	/** Ends the renewal of a tapped contract (operation "2"). */
	public static void openRenewalStop(WindowsManager screen, int funcId, String title) {
		TradeBase.open(screen, TradeRouter.class, funcId, title, false, funcId, "2");
	}

	@Override
	protected String getTitleText() {
		return markName;
	}

	@Override
	protected String getFooterText() {
		return getString(R.string.trade_row_count, result.getRowCount());
	}

	@Override
	public String[] getFirstOptions(int type) {
		String[][] config = fields.get(String.valueOf(type + 1));
		return config == null ? null : config[0];
	}

	@Override
	public String[] getSecondOptions(int type) {
		String[][] config = fields.get(String.valueOf(type + 1));
		return config == null ? null : config[1];
	}

	@Override
	protected boolean asksAmount() {
		return mark == 12190;
	}

	@Override
	protected void initData() {
		startQuery();
	}

	/** A history query covers the last 30 days: 1022 from, 1023 to (yyyyMMdd). */
	@Override
	protected void onDataReady(Object request) {
		if (history) {
			((TradeResponse) request).put("1022", TradeHelper.dateThirtyDaysAgo()).put("1023",
					TradeHelper.todayDateString());
		}
	}

	/** An empty list says so, but where rows act, the toast keeps the answer to the action before. */
	@Override
	protected void onQueryResult(String type, TradeResponse response) {
		if (response.getRowCount() == 0 && actionId == 0) {
			showMessage(getString(R.string.trade_no_record));
		}
	}
}
