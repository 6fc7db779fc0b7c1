package com.android.dazhihui.trade;

/**
 * One fund account of the 12092 reply, as the internal transfer lists it.
 */
public class TradeAccount {
	public String accountId;
	public String accountName;
	public String currencyType;
	public String value1077;
	public String value1078;
	public String value1079;
	public String value1186;
	public String value1303;
	public String value1339;
	public String value1340;
	public String value1413;
	public String value1415;

	/** The main fund account carries 1303 "1". */
	public boolean isSelected() {
		return "1".equals(value1303);
	}
}
