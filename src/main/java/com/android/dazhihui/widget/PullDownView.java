package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Pull-to-refresh container: child 0 is the header, 1 the content, 2 the footer. Header and footer
 * each hold an arrow (iv_arrow), a progress bar (pb) and a notice text (android.R.id.text1). At
 * rest the header lies headerOffset above the top and the footer ends headerOffset below the
 * bottom; PullDownRefreshTask returns them there after a refresh.
 */
public class PullDownView extends ViewGroup {
	int headerOffset;
	int viewHeight;
	int headState;
	int footState;
	TextView topNoticeText;
	TextView bottomNoticeText;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.topNoticeText = getChildAt(0).findViewById(android.R.id.text1);
		this.bottomNoticeText = getChildAt(2).findViewById(android.R.id.text1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		this.viewHeight = getMeasuredHeight();
		this.headerOffset = getChildAt(0).getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		View footer = getChildAt(2);
		getChildAt(0).layout(0, -this.headerOffset, width, 0);
		getChildAt(1).layout(0, 0, width, this.viewHeight);
		footer.layout(0, this.viewHeight + this.headerOffset - footer.getMeasuredHeight(), width, this.viewHeight + this.headerOffset);
	}
}
