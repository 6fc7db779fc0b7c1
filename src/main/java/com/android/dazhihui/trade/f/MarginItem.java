package com.android.dazhihui.trade.f;

/**
 * One shareholder account of the margin (12594) reply: the collateral transfer picks from these.
 */
public class MarginItem {
	/** 1019 */
	public String holderAccount;
	/** 1021 */
	public String marketType;
	public String value1016;
	public String value1020;
	public String value1059;
	/** "1": the market's default account. */
	public String defaultFlag;
}
