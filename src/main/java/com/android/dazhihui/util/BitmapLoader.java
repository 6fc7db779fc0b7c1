/*
 * Every drawing helper paints through one of the shared public Paint fields, and the colour and
 * style overloads write into those paints. A colour or style set by one call therefore stays for
 * the next call that uses the same paint. drawRect and the colourless fillRect share rectPaint and
 * set its style each time. The coloured fillRect and drawRoundRect use fillPaint, drawLine uses
 * linePaint, and drawArc and drawTriangle use paint with whatever it already holds. Rectangles
 * come as left, top, width and height and become edges by adding width and height, while the
 * number helpers give 0 for text that is not a number.
 */
package com.android.dazhihui.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

// Loads and scales bitmaps from resources, draws on a Canvas with shared paints at int (x, y,
// width, height) coordinates, and parses the numbers typed into the trade forms.
public class BitmapLoader {
	public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint linePaint = new Paint();
	public static Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint rectPaint = new Paint();
	public static Paint fillPaint = new Paint();
	public static int sampleSize;
	public static int textDescent;
	/**
	 * Private, so changing its text size in getTextWidth never alters a paint that callers draw
	 * with.
	 */
	private static final Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static Bitmap loadBitmap(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	public static Bitmap loadBitmap(Resources res, int id, float scaleX, float scaleY) {
		return scaleBitmap(loadBitmap(res, id), scaleX, scaleY);
	}

	public static Drawable loadDrawable(Resources res, int id) {
		return res.getDrawable(id);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
		// Each side is kept at least 1 pixel, which createScaledBitmap needs: a 3-pixel width
		// scaled by 0.1 rounds to 0 and becomes 1.
		int width = Math.max(1, Math.round(bitmap.getWidth() * scaleX));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scaleY));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The result takes the size of the rotated bounds, so a 40x20 bitmap turned 90 degrees
		// comes back 20x40.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Draws text whose top is at y, aligned on x as align says. */
	public static void drawText(String text, int x, int y, Paint.Align align, Canvas canvas, Paint p) {
		p.setTextAlign(align);
		// ascent is negative, so the baseline falls below the top: y 100 with ascent -12 draws at
		// baseline 112.
		canvas.drawText(text, x, y - p.ascent(), p);
	}

	public static int getTextWidth(String text, Paint p) {
		// The cast drops the fraction, so 37.8 pixels count as 37.
		return (int) p.measureText(text);
	}

	public static int getTextWidth(String text, int textSize) {
		// A size of zero or below returns 0 without touching measurePaint.
		if (textSize <= 0) {
			return 0;
		}
		measurePaint.setTextSize(textSize);
		return getTextWidth(text, measurePaint);
	}

	/** Length of the number text starts with, before a unit such as the ten-thousand sign. */
	public static int getSpanLength(String text, int textSize) {
		int i = 0;
		// Signs, dots and digits are accepted in any order, so "-3.20" followed by a unit gives 5
		// and "1-2" counts as 3.
		while (i < text.length() && "+-.0123456789".indexOf(text.charAt(i)) >= 0) {
			i++;
		}
		return i;
	}

	public static void drawBitmap(Bitmap bitmap, int x, int y, Canvas canvas) {
		canvas.drawBitmap(bitmap, x, y, null);
	}

	public static void drawLine(int x1, int y1, int x2, int y2, Canvas canvas) {
		canvas.drawLine(x1, y1, x2, y2, linePaint);
	}

	public static void drawLine(int x1, int y1, int x2, int y2, int color, Canvas canvas) {
		linePaint.setColor(color);
		drawLine(x1, y1, x2, y2, canvas);
	}

	public static void drawRect(int x, int y, int width, int height, Canvas canvas) {
		// The style is set on every call because the colourless fillRect switches the same
		// rectPaint to FILL.
		rectPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, rectPaint);
	}

	public static void drawRect(int x, int y, int width, int height, int color, Canvas canvas) {
		rectPaint.setColor(color);
		drawRect(x, y, width, height, canvas);
	}

	public static void fillRect(int x, int y, int width, int height, Canvas canvas) {
		rectPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, rectPaint);
	}

	public static void fillRect(int x, int y, int width, int height, int color, Canvas canvas) {
		// Uses fillPaint, so the colour of rectPaint is left as it was.
		fillPaint.setColor(color);
		canvas.drawRect(x, y, x + width, y + height, fillPaint);
	}

	public static void drawRoundRect(int x, int y, int width, int height, int rx, int ry, int color, Canvas canvas) {
		fillPaint.setColor(color);
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), rx, ry, fillPaint);
	}

	/** Fills the arc of the oval in the box with paint, angles in degrees. */
	public static void drawArc(int x, int y, int width, int height, int start, int sweep, Canvas canvas) {
		// With useCenter true the arc is closed to the centre, giving a pie wedge.
		canvas.drawArc(new RectF(x, y, x + width, y + height), start, sweep, true, paint);
	}

	public static void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, Canvas canvas) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		// close joins the third point back to the first; whether the triangle is filled or
		// outlined depends on the current style of paint.
		path.close();
		canvas.drawPath(path, paint);
	}

	public static void clipRect(int x, int y, int width, int height, Canvas canvas) {
		canvas.clipRect(x, y, x + width, y + height);
	}

	public static void saveAndClip(int x, int y, int width, int height, Canvas canvas) {
		// The save is not undone here; the caller must call canvas.restore() to lift the clip.
		canvas.save();
		clipRect(x, y, width, height, canvas);
	}

	public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// The comparisons are strict, so boxes that only touch do not intersect: (0,0,10,10) and
		// (10,0,5,5) fail on 10 < 10.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** The number typed in a field, 0 when it is empty or not a number. */
	public static double toDouble(String text) {
		try {
			// Spaces around the number are trimmed, so " 12.5 " gives 12.5 and "--" gives 0.
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int toInt(String text) {
		try {
			// parseInt rejects decimals, so "12.5" gives 0 here, not 12.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String formatNumber(double value, String pattern) {
		// A new DecimalFormat is built for each call; "0.00" turns 3.14159 into "3.14".
		return new DecimalFormat(pattern).format(value);
	}

	public static String formatNumber(String value, String pattern) {
		// Text that is not a number formats as 0, so "--" with "0.00" gives "0.00".
		return formatNumber(toDouble(value), pattern);
	}
}
