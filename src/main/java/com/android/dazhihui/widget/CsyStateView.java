/*
 * Draws an arrow drawable over the image at the centre of one of five equal horizontal cells
 * chosen by a level from 1 to 5, with the arrow sized by AppState.fontScale; a level of 0 or less
 * draws no arrow.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.dazhihui.AppState;
import com.dongfangzq.dzh.R;

public class CsyStateView extends ImageView {
	
	private Drawable arrow;
	private int arrowHeight = 35;
	private int arrowWidth = 30;
	private int level = -1;
	private int viewHeight;
	private int viewWidth;

	public CsyStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		arrow = getResources().getDrawable(R.drawable.icon_csy_arrow);
		setPadding(10, 5, 10, 0);
		this.arrowWidth = ((int) (arrowWidth * AppState.fontScale));
		this.arrowHeight = ((int) (arrowHeight * AppState.fontScale));
	}

	/**
	 * Stores the level without invalidating, so the arrow moves on the next redraw.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: width 320 with 10px padding on each side gives contentWidth 300 and cellWidth
		// 60. Level 3 with arrowWidth 30 puts arrowLeft at 30 + 10 - 15 + 120 = 145, which centres
		// the arrow at x 160.
		if (this.level > 0) {
			// the width is split into five cells; the arrow is centred on the cell for the level
			int contentWidth = this.viewWidth - getPaddingLeft() - getPaddingRight();
			int paddingLeft = getPaddingLeft();
			int cellWidth = contentWidth / 5;
			int arrowLeft = cellWidth / 2 + paddingLeft + (-(this.arrowWidth / 2) + cellWidth * (-1 + this.level));
			this.arrow.setBounds(arrowLeft, 0, arrowLeft + this.arrowWidth, this.arrowHeight);
			this.arrow.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// The width recorded here feeds the cell computation in onDraw.
		this.viewWidth = width;
		this.viewHeight = height;
	}
}
