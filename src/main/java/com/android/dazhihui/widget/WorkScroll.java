package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The quote page's vertical scroll area. A gesture that starts on the rectangle given by setRect
 * (in the page's coordinates, at scroll 0) is left to the views there and never scrolls the page.
 */
public class WorkScroll extends ScrollView {
	private final Rect rect = new Rect();
	private boolean inRect;

	public WorkScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRect(int left, int top, int width, int height) {
		this.rect.set(left, top, left + width, top + height);
	}

	public void resetScroll() {
		scrollTo(0, 0);
	}

	/** Stops a running fling where it is. */
	public void pauseScroll() {
		smoothScrollTo(getScrollX(), getScrollY());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			this.inRect = this.rect.contains((int) ev.getX() + getLeft(), (int) ev.getY() + getTop() + getScrollY());
		}
		return !this.inRect && super.onInterceptTouchEvent(ev);
	}
}
