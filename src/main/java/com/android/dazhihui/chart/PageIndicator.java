/*
 * Draws a row of page dots centred in a width of AppState.menuPadding. The current page is a
 * circle three dots wide with its page number, counted from 1, inside; the others are plain dots.
 * setY sets the top edge and setCurrent the page, and drawing first sets BitmapLoader's shared
 * paint to white.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.BitmapLoader;

/**
 * 页码指示符
 */
public class PageIndicator extends View {

	/**
	 * 数量
	 */
    public int count;
    int x;
    int y;
    int spacing;
    int dotSize;
    int current;
    Paint paint ;

    public PageIndicator(Context context, int left, int space, int size) {
        super(context);
        paint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        count = left;
        spacing = space;
        dotSize = size;
        current = 0;
        // Left edge of the first dot, centring count dots and count - 1 gaps. With a width of 300,
        // 5 dots of 10 and gaps of 20, x is (300 - 50 - 80) / 2 = 85. It is not recomputed if
        // count changes later.
        x = (AppState.menuPadding - count * dotSize - (count - 1) * spacing) / 2; 
        paint.setColor(Color.BLACK); 
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(AppState.chartOffset);
    }
    
    public int getActiveSize() {
        return 3 * dotSize;
    }

    public void setY(int i) {
        y = i;
    }
    
    public int getCount() {
		return count;
	}

    public void setCurrent(int i) {
        current = i;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int j = dotSize;
        int k = current + 1;
        BitmapLoader.paint.setColor(-1);
        for (int i = 0; i < count; i++) {
            if (i == current) {
                int l = dotSize * 3;
                // The large circle is centred on its dot's slot. With x 85, size 10, gaps 20 and
                // current 1, it starts at 85 + 30 - 10 = 105 and is 30 wide.
                int i1 = (x + (dotSize + spacing) * i) - (l - dotSize >> 1);
                int j1 = y;
                String s = k + "";
                int k1 = BitmapLoader.getTextWidth(s, paint);
                BitmapLoader.drawArc(i1, j1, l, l, 0, 360, canvas);
                // The number is centred horizontally by its measured width and vertically by the
                // text size AppState.chartOffset inside the circle.
                BitmapLoader.drawText(s, i1 + (l - k1 >> 1), j1 + (l - AppState.chartOffset >> 1),
                        android.graphics.Paint.Align.LEFT, canvas, paint);
            } else {
                int l1 = y;
                // Small dots sit one dot size below y, which lines them up with the middle of the
                // three-size circle.
                int i2 = l1 + dotSize;
                int j2 = x + (dotSize + spacing) * i;
                BitmapLoader.drawArc(j2, i2, dotSize, dotSize, 0, 360, canvas);
            }
        }
    }
}
