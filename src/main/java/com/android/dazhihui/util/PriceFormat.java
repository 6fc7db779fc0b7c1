package com.android.dazhihui.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.dazhihui.AppState;

import java.math.BigDecimal;
import java.util.Locale;

// Formats prices that travel as ints with implied decimals, colours them against a base (red up,
// green down, white level) and holds the text metrics set once the screen is measured.
public class PriceFormat {
	public static int fontSize;
	public static int fontHeight;
	public static int baseTextSize;
	public static int statusBarHeight;
	public static Paint defaultFormat = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static void init() {
		fontSize = AppState.pointStart;
		baseTextSize = AppState.pointIndex;
		statusBarHeight = AppState.errorCode;
		defaultFormat.setTextSize(fontSize);
		BitmapLoader.labelPaint.setTextSize(fontSize);
		Paint.FontMetricsInt metrics = defaultFormat.getFontMetricsInt();
		fontHeight = metrics.descent - metrics.ascent;
		BitmapLoader.textDescent = metrics.descent;
	}

	/** 1234 with 2 decimals gives "12.34", -5 gives "-0.05". */
	public static String formatPrice(long value, int decimals) {
		return BigDecimal.valueOf(value, decimals).toPlainString();
	}

	/** A value in hundredths, e.g. a rate of 1.5 % sent as 150. */
	public static String formatPercent(int value) {
		return formatPrice(value, 2);
	}

	/** Change of a against b in hundredths of a percent: 10150 against 10000 gives 150. */
	public static int calcChange(int a, int b) {
		return b == 0 ? 0 : (int) Math.round(((long) a - b) * 10000.0 / b);
	}

	/** Signed hundredths ("+1.50"); Integer.MIN_VALUE marks a missing value ("-"). */
	public static String formatChange(int change) {
		return change == Integer.MIN_VALUE ? "-" : (change > 0 ? "+" : "") + formatPrice(change, 2);
	}

	/** Percent change of a against b without the "%"; "-" when either is 0. */
	public static String formatChange(int a, int b) {
		return a == 0 || b == 0 ? "-" : formatChange(calcChange(a, b));
	}

	/** Signed difference a - b with the given decimals. */
	public static String formatChange(int a, int b, int decimals) {
		return (a > b ? "+" : "") + formatPrice((long) a - b, decimals);
	}

	/** a as a percent of b without the "%", e.g. an amplitude or a share of a total. */
	public static String formatRatio(long a, long b) {
		return b == 0 ? "-" : formatPrice(Math.round(a * 10000.0 / b), 2);
	}

	public static int calcDiffSign(int a, int b) {
		return Integer.compare(a, b);
	}

	/** Sort key of a relative to b: a price against 10^decimals, or a change against its base. */
	public static long scaleValue(int a, int b) {
		return b == 0 ? 0 : (long) a * 10000 / b;
	}

	/** A packed volume: the top two bits give how many times the low 30 bits are shifted by 4. */
	public static long expandInt(int packed) {
		return (long) (packed & 0x3FFFFFFF) << ((packed >>> 30) * 4);
	}

	public static int getColor(double value, double base) {
		return value == 0 || base == 0 ? Color.WHITE : colorOfSign(Double.compare(value, base));
	}

	public static int getColor(String value, String base) {
		return getColor(BitmapLoader.toDouble(value), BitmapLoader.toDouble(base));
	}

	public static int colorOfSign(long value) {
		return value > 0 ? Color.RED : value < 0 ? Color.GREEN : Color.WHITE;
	}

	/** Trade side flag of a tick: 0 is shown green, a set flag red. */
	public static int getFlagColor(int flag) {
		return flag == 0 ? Color.GREEN : Color.RED;
	}

	/** 930 gives "09:30"; an HHMMSS time loses its seconds. */
	public static String formatTime(int time) {
		if (time > 9999) {
			time /= 100;
		}
		return String.format(Locale.US, "%02d:%02d", time / 100, time % 100);
	}

	/** 93015 gives "09:30:15". */
	public static String formatTimeFull(int time) {
		return String.format(Locale.US, "%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100);
	}

	/** 20240115 gives "2024-01-15". */
	public static String formatDate(int date) {
		return String.format(Locale.US, "%04d-%02d-%02d", date / 10000, date / 100 % 100, date % 100);
	}

	public static String formatDateTime(int year, int month, int day, int hour, int minute, int second) {
		return formatDate(year * 10000 + month * 100 + day) + " " + formatTimeFull(hour * 10000 + minute * 100 + second);
	}

	/** A queued order volume in lots of the given unit. */
	public static String formatQueue(int volume, int unit) {
		return String.valueOf(unit > 0 ? volume / unit : volume);
	}

	/**
	 * Draws text with BitmapLoader.labelPaint. Anchor bits: 1 centre, 8 right, else left; 2 middle,
	 * 32 bottom, else top of the text at y.
	 */
	public static void drawAnchoredText(Canvas canvas, String text, int x, int y, int anchor) {
		if ((anchor & 32) != 0) {
			y -= fontHeight;
		} else if ((anchor & 2) != 0) {
			y -= fontHeight / 2;
		}
		Paint.Align align = (anchor & 8) != 0 ? Paint.Align.RIGHT : (anchor & 1) != 0 ? Paint.Align.CENTER : Paint.Align.LEFT;
		BitmapLoader.drawText(text, x, y, align, canvas, BitmapLoader.labelPaint);
	}
}
