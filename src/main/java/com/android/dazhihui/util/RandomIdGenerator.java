/*
 * Returns a random id from 1000 to 9999, or 1234 when the draw falls below 1000.
 */
package com.android.dazhihui.util;

public class RandomIdGenerator {
	public int nextId() {
		int randomInt = (int) (Math.random() * 10000);
		if (randomInt < 1000) {
			return 1234;
		} else {
			return randomInt;
		}
	}
}
