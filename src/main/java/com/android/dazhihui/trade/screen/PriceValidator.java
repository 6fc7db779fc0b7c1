package com.android.dazhihui.trade.screen;

/**
 * Checks a price picked from the order book before it is handed to an order screen.
 */
public class PriceValidator {

	/** A plain positive decimal such as "12.35"; "--", "0.00" and empty text are not prices. */
	public static boolean isValid(String price) {
		return price != null && price.matches("\\d+(\\.\\d+)?") && Double.parseDouble(price) > 0;
	}
}
