/*
 * Static factories for pools: a factory-backed pool with an initial size, and a lock-wrapped pool.
 */
package com.android.dazhihui.util;

/**
 * Utility class for creating object pools.
 */
public class Pools {

	static public ObjectPool synchronizedPool(ObjectPool util_pool) {
		return new SynchronizedObjectPool(util_pool);
	}

	static public ObjectPool simplePool(PoolableFactory pool_factory, int initial_pool_size) {
		return new SimplePool(pool_factory, initial_pool_size);
	}

}
