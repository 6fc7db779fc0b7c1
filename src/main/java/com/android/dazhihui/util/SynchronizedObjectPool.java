/*
 * Passes acquire and release to a wrapped pool while holding this wrapper's monitor, so calls
 * through one wrapper run one at a time.
 */
package com.android.dazhihui.util;

class SynchronizedObjectPool implements ObjectPool {

	public SynchronizedObjectPool(ObjectPool pool) {
		this.pool = pool;
		lock = this;
	}

	public Poolable acquire() {
		synchronized (lock) {
			return pool.acquire();
		}
	}

	public void release(Poolable element) {
		synchronized (lock) {
			pool.release(element);
		}
	}

	private final ObjectPool pool;
	private final Object lock;
}
