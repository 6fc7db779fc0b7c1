/*
 * Creates VelocityTracker instances for the pool, clears a tracker's history on reset, and does
 * nothing on recycle; the Poolable overloads cast and delegate to the typed ones.
 */
package com.android.dazhihui.util;

class VelocityTrackerFactory implements PoolableFactory {
	public Poolable createItem() {
		return newTracker();
	}

	public void resetItem(Poolable item) {
		VelocityTracker tracker = (VelocityTracker) item;
		resetItem(tracker);
	}

	public void resetItem(VelocityTracker p) {
		p.clear();
	}

	public VelocityTracker newTracker() {
		return new VelocityTracker();
	}

	public void onRecycle(Poolable item) {
		VelocityTracker tracker = (VelocityTracker) item;
		onRecycle(tracker);
	}

	public void onRecycle(VelocityTracker p) {
	}
}
