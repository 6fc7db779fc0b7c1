package com.android.dazhihui.util;

/**
 * ObjectPool keeping up to limit released items in a list linked through Poolable.setNext; the
 * factory makes new items when the pool is empty, resets items on acquire and hears of releases.
 */
class SimplePool implements ObjectPool {
	private final PoolableFactory factory;
	private final int limit;
	private Poolable root;
	private int size;

	public SimplePool(PoolableFactory factory, int limit) {
		this.factory = factory;
		this.limit = limit;
	}

	public Poolable acquire() {
		Poolable element;
		if (root != null) {
			element = root;
			root = (Poolable) element.getNext();
			size--;
		} else {
			element = factory.createItem();
		}
		element.setNext(null);
		factory.resetItem(element);
		return element;
	}

	public void release(Poolable element) {
		if (size < limit) {
			size++;
			element.setNext(root);
			root = element;
		}
		factory.onRecycle(element);
	}
}
