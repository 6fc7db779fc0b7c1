package com.android.dazhihui.trade.f;

import com.android.dazhihui.trade.util.TradeResponse;

/**
 * Asks the login for the column configurations of the table screens (TradeLogin keeps each as
 * labels/keys of the function id + 1); the configurations also serve the generic query screen.
 */
public class TradeNotifier extends TradeRouter {
	private static final int[] FUNCTIONS = { 11104, 11124, 11132, 11134, 11136, 11140, 11142, 11146, 11148, 11150,
			11152, 11164, 11906, 11908, 11912, 11916, 11926, 12024, 12028, 12050, 12074, 12092, 12096, 12098, 12122,
			12126, 12130, 12132, 12138, 12140, 12142, 12144, 12146, 12148, 12152, 12154, 12180, 12240, 12242, 12252,
			12254, 12294, 12300, 12320, 12322, 12324, 12326, 12352, 12368, 12370, 12412, 12510, 12522, 12556, 12558,
			12924, 12938 };

	public static TradeResponse prepare(TradeResponse request) {
		return addFunctions(request, FUNCTIONS);
	}
}
