/*
 * Holds two short values that the constructor sets, though both fields stay public and writable.
 */
package com.android.dazhihui.model3;

class ShortPair {
	public short first, second;

	public ShortPair(short first, short second) {
		this.first = first;
		this.second = second;
	}
}
