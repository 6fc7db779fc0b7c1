/*
 * Contract for a pool that hands out and takes back Poolable objects.
 */
package com.android.dazhihui.util;

/**
 * ObjectPool:对象缓冲池，对象的创建和清理由PoolableFactory完成。
 */
public interface ObjectPool {
	public Poolable acquire();

	public void release(Poolable element);
}
