package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;

/**
 * InterestView's chart over maxNum days: the sector's value in blue and, in view mode 1, the
 * stock's value in yellow and its price in red, each line scaled to the chart height, with the
 * first and last date below. A touch moves the cursor and shows that day in the InterestView.
 */
public class InterestTrendChart extends View {
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private InterestView interestView;
	private int[][] primaryData;
	private int[][] secondaryData;
	private int compareResult = -1;
	private int maxNum;
	private int viewMode;
	private int cursor = -1;

	public InterestTrendChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.linePaint.setStyle(Paint.Style.STROKE);
		this.textPaint.setTextSize((float) AppState.pointStart);
		this.textPaint.setColor(-1);
	}

	public void setInterestView(InterestView interestView) {
		this.interestView = interestView;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		invalidate();
	}

	/** The sector's rows; its price is not drawn, so the precision goes unused. */
	public void setPrimaryData(int[][] data, int precision) {
		this.primaryData = data;
	}

	public void setSecondaryData(int[][] data, int precision) {
		this.secondaryData = data;
	}

	/**
	 * compareResult -1 means no data; 0 and 1 say whether the primary or the secondary rows give
	 * the dates.
	 */
	public void setCompareInfo(int compareResult, int maxNum) {
		this.compareResult = compareResult;
		this.maxNum = maxNum;
		postInvalidate();
	}

	private int xOf(int index) {
		return this.maxNum > 1 ? index * (getWidth() - 1) / (this.maxNum - 1) : 0;
	}

	private void drawLine(Canvas canvas, int[][] data, int column, int color, int height) {
		if (data == null || data.length == 0) {
			return;
		}
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (int[] row : data) {
			min = Math.min(min, row[column]);
			max = Math.max(max, row[column]);
		}
		Path path = new Path();
		for (int i = 0; i < data.length; i++) {
			float y = height - (float) (data[i][column] - min) * height / Math.max(1, max - min);
			if (i == 0) {
				path.moveTo(xOf(i), y);
			} else {
				path.lineTo(xOf(i), y);
			}
		}
		this.linePaint.setColor(color);
		canvas.drawPath(path, this.linePaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.compareResult < 0 || this.maxNum == 0) {
			return;
		}
		int height = getHeight() - AppState.pointStart - 4;
		BitmapLoader.drawLine(0, 0, getWidth(), 0, 0xFF444444, canvas);
		BitmapLoader.drawLine(0, height / 2, getWidth(), height / 2, 0xFF444444, canvas);
		BitmapLoader.drawLine(0, height, getWidth(), height, 0xFF444444, canvas);
		drawLine(canvas, this.primaryData, 1, 0xFF3070E0, height);
		if (this.viewMode == 1) {
			drawLine(canvas, this.secondaryData, 1, 0xFFF0C020, height);
			drawLine(canvas, this.secondaryData, 2, 0xFFE03030, height);
		}
		int[][] dates = this.compareResult == 0 ? this.primaryData : this.secondaryData;
		if (dates != null && dates.length > 0) {
			BitmapLoader.drawText(PriceFormat.formatDate(dates[0][0]), 0, height + 2, Paint.Align.LEFT, canvas, this.textPaint);
			BitmapLoader.drawText(PriceFormat.formatDate(dates[dates.length - 1][0]), getWidth(), height + 2, Paint.Align.RIGHT, canvas, this.textPaint);
		}
		if (this.cursor >= 0) {
			BitmapLoader.drawLine(xOf(this.cursor), 0, xOf(this.cursor), height, -1, canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.maxNum > 0 && event.getActionMasked() != MotionEvent.ACTION_UP) {
			int index = this.maxNum > 1 ? Math.round(event.getX() * (this.maxNum - 1) / (getWidth() - 1)) : 0;
			this.cursor = Math.max(0, Math.min(this.maxNum - 1, index));
			this.interestView.showIndex(this.cursor);
			invalidate();
		}
		return true;
	}
}
