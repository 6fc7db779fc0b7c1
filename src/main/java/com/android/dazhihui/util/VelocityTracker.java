/*
 * Estimates the X and Y speed of one touch pointer from its recent positions. addMovement writes
 * each event's historical points, then its current point, into a ten-slot ring buffer, and mHead
 * marks the newest slot. computeCurrentVelocity reads back the samples within 200 ms of the newest
 * and stores clamped speeds, which getXVelocity and getYVelocity return. Instances come from a
 * shared synchronized pool through obtain and go back with recycle. The arrays have a pointer
 * dimension of one, and only pointer 0 is used.
 */
package com.android.dazhihui.util;

import android.view.MotionEvent;

/**
 * Helper for tracking the velocity of touch events, for implementing flinging
 * and other such gestures.
 * 
 */
public final class VelocityTracker implements Poolable {
	private VelocityTracker mNext;

	// 速度追踪最大尺寸值为10
	private static final int VELOCITY_TRACKER_SIZE = 10;

	static final VelocityTracker[] POOL = new VelocityTracker[1];

	/**
	 * A simple pool with initial size 2 behind a lock, shared by every caller of obtain and
	 * recycle.
	 */
	private static final ObjectPool SYNC_POOL = Pools.synchronizedPool(Pools.simplePool(
			new VelocityTrackerFactory(), 2));

	// 该变量用于记录事件信息
	final long[][] mPastTime;
	/**
	 * All three history arrays are indexed [pointer][slot]; in mPastTime, Long.MIN_VALUE marks an
	 * empty slot.
	 */
	final float[][] mPastX;
	final float[][] mPastY;
	float[] mYVelocity;
	float[] mXVelocity;
	int mHead;

	/**
	 * 构造函数初始化数组并清空时间记录
	 */
	VelocityTracker() {
		mPastTime = new long[1][VELOCITY_TRACKER_SIZE];
		mPastX = new float[1][VELOCITY_TRACKER_SIZE];
		mPastY = new float[1][VELOCITY_TRACKER_SIZE];
		mXVelocity = new float[1];
		mYVelocity = new float[1];

		clear();
	}

	/**
	 * Return a VelocityTracker object from the pool.
	 * 
	 * @return A VelocityTracker object.
	 */
	static public VelocityTracker obtain() {
		return (VelocityTracker) SYNC_POOL.acquire();
	}

	/**
	 * 返回缓冲池中链接的下一个对象
	 */
	@Override
	public Object getNext() {
		return getNextTracker();
	}

	/**
	 * 调用方法：VelocityTracker#computeCurrentVelocity 参数：units 第一个参数是计量单位，
	 * 这里指的是每秒移动的像素，如果units=1000代表1秒钟移动了多少个像素 或1毫秒内移动多nums个像素
	 * 
	 */
	public void computeCurrentVelocity(int units) {
		computeCurrentVelocity(units, Float.MAX_VALUE);
	}

	/**
	 * 
	 * 调用方法：VelocityTracker#computeCurrentVelocity.computeCurrentVelocity
	 * 作用;这个方法表示根据前面追踪到的数据计算当前的速度 
	 * 参数：units 第一个参数是计量单位,这里指的是每秒移动的像素,如果units=1000代表1秒钟移动了多少个像素 或1毫秒内移动多nums个像素 
	 * maxVelocity 表示最大速度 
	 * Spped = 距离 / 时间
	 */
	public void computeCurrentVelocity(int units, float maxVelocity) {

		// final because this object can be re-used
		final float[][] pastX = mPastX;
		final float[][] pastY = mPastY;
		final long[][] pastTime = mPastTime;

		// 得到有效动作轨迹手指的数量 这里指使用了几个手指去触摸
		final int touchCount = 1;

		// 循环各个手指的 X Y 轴的速率
		for (int pointerIndex = 0; pointerIndex < touchCount; pointerIndex++) {
			final float[] pastXPointer = pastX[pointerIndex];
			final float[] pastYPointer = pastY[pointerIndex];
			final long[] pastTimePointer = pastTime[pointerIndex];

			final int headIndex = mHead;
			int pastIndex = headIndex;

			// 计算200毫秒内的起始点的位置
			if (pastTime[pointerIndex][headIndex] != Long.MIN_VALUE) {
				int nextIndex = (headIndex + VELOCITY_TRACKER_SIZE - 1) % VELOCITY_TRACKER_SIZE;
				float lastT = pastTimePointer[headIndex] - 200;
				while (pastTimePointer[nextIndex] >= lastT) {
					if (nextIndex == headIndex) {
						break;
					}
					pastIndex = nextIndex;
					nextIndex = (pastIndex + VELOCITY_TRACKER_SIZE - 1) % VELOCITY_TRACKER_SIZE;
				}
			}

			final float oldestX = pastXPointer[pastIndex];
			final float oldestY = pastYPointer[pastIndex];
			final long oldestTime = pastTimePointer[pastIndex];

			// 默认的起始点的速度都为0
			float accumVX = 0;
			float accumVY = 0;
			// 求出速度：速度 = 距离 / 时间 计算几次
			int numSamples = 1 + (headIndex - pastIndex + VELOCITY_TRACKER_SIZE)
					% VELOCITY_TRACKER_SIZE;
			if (numSamples > 3) {
				numSamples -= 1;
			}
			// Each later sample gives a speed against the oldest one, averaged half-and-half with
			// the running value, so later samples weigh more. A running value of zero counts as no
			// value, and samples with equal times are skipped.
			for (int i = 1; i < numSamples; i++) {
				final int index = (pastIndex + i) % VELOCITY_TRACKER_SIZE;

				int duration = (int) (pastTimePointer[index] - oldestTime);
				if (duration == 0) {
					continue;
				}
				float path = pastXPointer[index] - oldestX;
				// units scales pixels per millisecond; 30 px in 20 ms with units 1000 gives 1500
				// per second.
				float dPath = path / duration * units;
				float prev = accumVX;
				accumVX = dPath;
				// 与上一次的X轴速度取平均
				if (prev != 0) {
					accumVX = (accumVX + prev) * 0.5f;
				}
				path = pastYPointer[index] - oldestY;
				dPath = path / duration * units;
				prev = accumVY;
				accumVY = dPath;
				if (prev != 0) {
					accumVY = (accumVY + prev) * 0.5f;
				}
			}

			// X轴速度
			mXVelocity[pointerIndex] = (accumVX < 0.0f) ? Math.max(accumVX, -maxVelocity) : Math
					.min(accumVX, maxVelocity);

			// Y轴速度
			mYVelocity[pointerIndex] = (accumVY < 0.0f) ? Math.max(accumVY, -maxVelocity) : Math
					.min(accumVY, maxVelocity);
		}
	}

	/**
	 * 调用方法：VelocityTracker#addMovement. 作用：当手势模拟执行移动的时候，将该手势的轨迹记录
	 * 参数：event 根据参数event决定手势轨迹的记录
	 * 记录事件的历史位置和当前位置
	 */
	public void addMovement(MotionEvent ev) {
		// 获取的是运行该方法获取历史记录的长度
		final int N = ev.getHistorySize();
		// 把head表示为当前指针的位置
		int head = (mHead + 1) % VELOCITY_TRACKER_SIZE;

		// Starts one slot past the newest and writes the historical points oldest first, then the
		// current event. Older samples are overwritten as the ring wraps.
		for (int i = 0; i < N; i++) {
			// 循环遍历出系统中各个手指的对象中
			for (int j = 0; j < 1; j++) {
				mPastTime[j][head] = Long.MIN_VALUE;
			}
			for (int j = 0; j < 1; j++) {
				mPastX[j][head] = ev.getHistoricalX(i);
				mPastY[j][head] = ev.getHistoricalY(i);
				mPastTime[j][head] = ev.getHistoricalEventTime(i);
			}
			// 环形缓冲区的下一个位置
			head = (head + 1) % VELOCITY_TRACKER_SIZE;
		}
		for (int j = 0; j < 1; j++) {
			mPastTime[j][head] = Long.MIN_VALUE;
		}
		// 记录当前事件
		final long now = ev.getEventTime();
		for (int j = 0; j < 1; j++) {
			mPastX[j][head] = ev.getX();
			mPastY[j][head] = ev.getY();
			mPastTime[j][head] = now;
		}
		// 指针头++
		mHead = head;
	}

	/**
	 * 调用方法：VelocityTracker#setNext. 作用：设置VelocityTracker内部
	 * 
	 */
	public void setNext(VelocityTracker next) {
		mNext = next;
	}

	@Override
	public void setNext(Object next) {
		setNext((VelocityTracker) next);
	}

	public void recycle() {
		SYNC_POOL.release(this);
	}

	public VelocityTracker getNextTracker() {
		return mNext;
	}

	/**
	 * Resets the velocity tracker state.
	 */
	public void clear() {
		// Only times are reset, which is enough for the velocity walk; the last computed speeds
		// stay readable.
		final long[][] pastTime = mPastTime;
		for (int p = 0; p < 1; p++) {
			for (int i = 0; i < VELOCITY_TRACKER_SIZE; i++) {
				pastTime[p][i] = Long.MIN_VALUE;
			}
		}
	}

	public float getXVelocity() {
		return mXVelocity[0];
	}

	public float getYVelocity() {
		return mYVelocity[0];
	}
}
