/*
 * Objects carrying one next link, set by setNext and read by getNext.
 */
package com.android.dazhihui.util;

public interface Poolable {
	void setNext(Object next);

	Object getNext();
}
