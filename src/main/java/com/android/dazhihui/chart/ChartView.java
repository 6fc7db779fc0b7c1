/*
 * Draws the fund unit-value and accumulated-value series as two lines on one shared vertical
 * scale. setData parses the reply into dates and values and resets the cursor. onLayoutChanged
 * carves the plot rectangle out of the view. onDraw maps each row to x by its index and to y by
 * its value. Touches and the left/right keys set the cursor, and the title line shows the cursor's
 * row, or the newest row when no cursor is set.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;

/**
 * The fund value chart of screen 2611 (FundListScreen, FundTrend). It draws the 2311 reply:
 * u16 n, then n rows oldest first of {i32 date yyyymmdd, i32 unit value, i32 accumulated value},
 * in the decimals of the 2310 reply sent with it.
 * A touch or the left/right keys move a cursor whose row is shown in the title line.
 */
public class ChartView extends ChartBaseView {
    /**
     * Colour of series k: white for the unit value (k = 0), yellow for the accumulated value (k =
     * 1).
     */
    private static final int[] LINE_COLORS = {0xFFFFFFFF, 0xFFFFFF00};
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] dates = new int[0];
    /**
     * values[k][i] is series k at row i, in the same order as dates.
     */
    private int[][] values = new int[0][];
    private int decimals;
    /**
     * -1 means no row has been picked: no cursor line is drawn and the title shows the newest row.
     */
    private int cursor = -1;
    private int plotLeft;
    private int plotTop;
    private int plotWidth;
    private int plotHeight;

    public ChartView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Reads the rows in order from the reader, so the byte layout must match the class comment
     * exactly. The count is unsigned, so it can be at most 65535.
     */
    public void setData(byte[] data, byte decimals) {
        DataReader reader = new DataReader(data);
        this.decimals = decimals;
        int count = reader.readUShort();
        dates = new int[count];
        values = new int[2][count];
        for (int i = 0; i < count; i++) {
            dates[i] = reader.readInt();
            for (int k = 0; k < 2; k++) {
                values[k][i] = reader.readInt();
            }
        }
        // Clears the cursor so an index from the previous data cannot point past the new rows.
        cursor = -1;
        postInvalidate();
    }

    /** A title line on top, the value labels on the left and the date line at the bottom. */
    @Override
    public void onLayoutChanged(ScreenRect rect) {
        super.onLayoutChanged(rect);
        // The left label column is as wide as "0000.0000" plus a 4 px gap. The width also loses 8
        // px: that gap plus a 4 px right margin.
        int labelWidth = BitmapLoader.getTextWidth("0000.0000", PriceFormat.fontSize);
        plotLeft = left + labelWidth + 4;
        // Two font heights above the plot hold the title line. plotHeight below leaves four in
        // total, so two remain under the plot for the date line.
        plotTop = top + PriceFormat.fontHeight * 2;
        plotWidth = width - labelWidth - 8;
        plotHeight = height - PriceFormat.fontHeight * 4;
        postInvalidate();
    }

    private void moveCursor(int x, int y) {
        if (dates.length > 0 && touchArea.containsPoint(x, y)) {
            // Maps x to a row by proportion and clamps it to a valid index. For example, with
            // plotWidth 300, 10 rows and x 150 px right of plotLeft, 150 * 10 / 300 gives row 5.
            cursor = Math.max(0, Math.min(dates.length - 1, (x - plotLeft) * dates.length / plotWidth));
            postInvalidate();
        }
    }

    @Override
    public void onTouchDown(int x, int y) {
        moveCursor(x, y);
    }

    @Override
    public void onTouchMove(int x, int y) {
        moveCursor(x, y);
    }

    /** Left and right (21, 22) step the cursor, starting from the newest row. */
    @Override
    public void onKeyDown(int keyCode) {
        if (dates.length == 0) {
            return;
        }
        // With no cursor the step starts from the newest row: the first left press selects the row
        // before it, and a right press stays on the newest row.
        int row = cursor < 0 ? dates.length - 1 : cursor;
        if (keyCode == 21) {
            cursor = Math.max(0, row - 1);
        } else if (keyCode == 22) {
            cursor = Math.min(dates.length - 1, row + 1);
        }
        postInvalidate();
    }

    private int valueToY(int value, int min, int max) {
        // The product goes through long so large prices times plotHeight cannot overflow int.
        // Math.max(1, …) avoids dividing by zero when every value is equal, and all points then
        // sit on the bottom edge. For example, min 1000, max 2000, plotHeight 200 and value 1500
        // give 500 * 200 / 1000 = 100 px above the bottom.
        return plotTop + plotHeight - (int) ((long) (value - min) * plotHeight / Math.max(1, max - min));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background and the plot frame are drawn even with no data, so an empty chart still
        // shows its box.
        BitmapLoader.fillRect(left, top, width, height, 0xFF000000, canvas);
        BitmapLoader.drawRect(plotLeft, plotTop, plotWidth, plotHeight, 0xFF800000, canvas);
        if (dates.length == 0) {
            return;
        }
        // One min and max across both series, so the two lines share a scale and the labels apply
        // to both.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int[] series : values) {
            for (int v : series) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        textPaint.setTextSize(PriceFormat.fontSize);
        // Five grid lines run from max at the top to min at the bottom. For min 1000 and max 2000
        // they are 2000, 1750, 1500, 1250 and 1000, with integer division rounding down.
        for (int i = 0; i <= 4; i++) {
            int v = max - (max - min) * i / 4;
            int y = valueToY(v, min, max);
            BitmapLoader.drawLine(plotLeft, y, plotLeft + plotWidth, y, 0xFF400000, canvas);
            textPaint.setColor(0xFFFF0000);
            BitmapLoader.drawText(PriceFormat.formatPrice(v, decimals), plotLeft - 2, y - PriceFormat.fontHeight / 2,
                    Paint.Align.RIGHT, canvas, textPaint);
        }
        for (int k = 0; k < values.length; k++) {
            Path path = new Path();
            for (int i = 0; i < dates.length; i++) {
                // Row 0 sits at plotLeft and the last row at the right edge. With a single row,
                // Math.max(1, …) avoids dividing by zero and the one point stays at the left.
                float x = plotLeft + (float) plotWidth * i / Math.max(1, dates.length - 1);
                float y = valueToY(values[k][i], min, max);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(LINE_COLORS[k % LINE_COLORS.length]);
            canvas.drawPath(path, linePaint);
        }
        int row = cursor < 0 ? dates.length - 1 : cursor;
        // The vertical line is drawn only for a picked row. The title below still uses row, which
        // falls back to the newest row.
        if (cursor >= 0) {
            int x = plotLeft + plotWidth * row / Math.max(1, dates.length - 1);
            BitmapLoader.drawLine(x, plotTop, x, plotTop + plotHeight, 0xFFB96A00, canvas);
        }
        textPaint.setColor(0xFFFFFFFF);
        int x = left + 2;
        String date = PriceFormat.formatDate(dates[row]);
        BitmapLoader.drawText(date, x, top + 2, Paint.Align.LEFT, canvas, textPaint);
        x += BitmapLoader.getTextWidth(date, textPaint) + PriceFormat.fontSize;
        for (int k = 0; k < values.length; k++) {
            String text = PriceFormat.formatPrice(values[k][row], decimals);
            // Each value is coloured by its move from the previous row. Row 0 has no predecessor,
            // so it takes its series' line colour.
            textPaint.setColor(row > 0 ? PriceFormat.getColor(values[k][row], values[k][row - 1]) : LINE_COLORS[k % 2]);
            BitmapLoader.drawText(text, x, top + 2, Paint.Align.LEFT, canvas, textPaint);
            x += BitmapLoader.getTextWidth(text, textPaint) + PriceFormat.fontSize;
        }
        textPaint.setColor(0xFFFFFFFF);
        int dateY = plotTop + plotHeight + 2;
        // Only the first and last dates are labelled, left-aligned at the plot's left edge and
        // right-aligned at its right edge.
        BitmapLoader.drawText(PriceFormat.formatDate(dates[0]), plotLeft, dateY, Paint.Align.LEFT, canvas, textPaint);
        BitmapLoader.drawText(PriceFormat.formatDate(dates[dates.length - 1]), plotLeft + plotWidth, dateY,
                Paint.Align.RIGHT, canvas, textPaint);
    }
}
