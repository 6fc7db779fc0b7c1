/*
 * Pairs a boxed Long and a boxed Integer, both starting at zero so neither field is null after
 * construction.
 */
package com.android.dazhihui.model3;

class LongIntPair {
	public LongIntPair() {
		longValue = new Long(0);
		intValue = new Integer(0);
	}

	public Long longValue;
	public Integer intValue;
}
