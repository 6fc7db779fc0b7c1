/*
 * Supplies new pool items, plus hooks for resetting and recycling them.
 */
package com.android.dazhihui.util;

/**
 * PoolableFactory:
 * 用来向ObjectPool提供: 新创建的对象、对象的清理、对象的返回池 的接口。
 */
public interface PoolableFactory {
	public Poolable createItem();

	public void resetItem(Poolable item);

	public void onRecycle(Poolable item);
}
