/*
 * Draws a candlestick price chart of integer rows into a given rectangle, with a price-label
 * column on the left, a dotted quarter grid and up to two date-marked bars labelled beside their
 * candles. setArea sets the rectangle and setMarks the mark labels and date codes. setData takes
 * the rows, resolves the mark dates to row indices and calls layout, which derives the label
 * width, the visible bar count and the first visible row so that the newest bars fill the plot.
 * draw then paints the grid, finds the price range of the visible rows while drawing the axis
 * labels, and plots candles and marks against that range. Column 0 of a row is a date code matched
 * through PriceFormat.formatDate; columns 1 to 4 are the plotted prices.
 */
package com.android.dazhihui.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;

public class KlineChart {
    public int left;
    public int top;
    public int width;
    public int height;
    /**
     * Width of the left price-label column, set by layout; bar x positions are measured from left
     * plus this width.
     */
    int labelWidth;
    private int plotWidth;
    /**
     * visibleCount is how many bars fit the plot at candleWidth; startIndex is the first row
     * drawn, chosen by layout so the last row is the rightmost bar.
     */
    int visibleCount;
    int startIndex;
    /**
     * Horizontal offset of the wick line inside a bar, from layout: candleWidth 9 gives 3.
     */
    private int wickOffset;
    /**
     * Rows as setData stores them: column 0 is the date code and columns 1 to 4 are prices. It
     * stays null until a non-empty array arrives, and while it is null draw stops after the grid.
     */
    private int[][] klineData;
    private int priceDecimals;
    /**
     * Row index for each kept mark code, in markCodes order, with -1 where no row matched; null
     * when none matched, which turns mark drawing off.
     */
    private int[] markIndices;
    /**
     * Bitmap of the most recent mark label, rebuilt on every drawMarkLabel call.
     */
    private Bitmap allDataCache;
    private Canvas labelCanvas;
    /**
     * Pixels per bar; layout must rerun after a change, since visibleCount and wickOffset are
     * derived from it.
     */
    int candleWidth = 9;
    private int maxPrice = 0;
    private int minPrice = 0;
    private int[] markCodes = null;
    private String[] markLabels = null;
    private boolean labelPlaced = false;
    /**
     * x, y, width and height of the first mark label drawn in the current drawCandles pass,
     * meaningful only while labelPlaced is true.
     */
    private int[] lastLabelRect = new int[4];
    private Paint axisPaint = new Paint(1);
    public ScreenRect area = null;
    private Paint labelPaint = new Paint(1);

    /**
     * Maps a price offset in 0..range onto rows height-1 (bottom) up to 0 (top), relative to top;
     * for height 101, range 200 and value 50 it gives 100 - 25 = 75. range must not be 0, and
     * updatePriceRange keeps it at 4 or more.
     */
    private int priceToY(int value, int range) {
        return (this.height - 1) - (((this.height - 1) * value) / range);
    }

    private void drawAxisLabels(Canvas canvas, int max, int min, int decimals, boolean useGreenForNegative) {
        int color;
        // Splits the range into quarters: max 1000 and min 600 give rows of 1000, 900, 800, 700
        // and 600, but only rows 1 to 3, level with the dotted grid lines, are labelled, and
        // negative values are skipped.
        int valueDelta = max - min;
        for (int row = 0; row < 5; row++) {
            int value = max - (valueDelta * row) / 4;
            if (value >= 0 && row != 0 && row != 4) {
                // Spreads the labels over the height less one font height and 4 px of margin;
                // height 200 with fontHeight 16 puts row 2 at top + 92.
                int yPos = (((this.height - PriceFormat.fontHeight) - 4) * row) / 4 + this.top + 2;
                String label = PriceFormat.formatPrice(value, decimals);
                // The only caller passes false, so in this file every label takes the single
                // colour of the else branch.
                if (useGreenForNegative) {
                    if (row < 2) {
                        color = 16711680;
                    } else if (row == 2) {
                        color = -1;
                    } else {
                        color = -16711936;
                    }
                } else {
                    color = -65536;
                }
                this.axisPaint.setColor(color);
                // Right-aligned 3 px left of the label column's edge, clear of the divider that
                // drawGrid draws at labelWidth - 1.
                BitmapLoader.drawText(label, this.left + this.labelWidth - 3, yPos, Paint.Align.RIGHT, canvas, this.axisPaint);
            }
        }
    }

    private void drawMarkLabel(String text, int xPos, int yPos, Canvas pnCanvas) {
        String content;
        int cx = xPos;
        int cy = yPos;
        // Measures the text with a leading dash marker. If it would run past the right edge, the
        // marker moves to the end and the label is shifted left by that width, so it ends at the
        // bar instead of starting there.
        int pw = BitmapLoader.getTextWidth("--" + text, PriceFormat.fontHeight);
        if (cx + pw > this.left + this.width) {
            content = text + "--";
            cx -= pw;
        } else {
            content = "--" + text;
        }
        pw = BitmapLoader.getTextWidth(content, PriceFormat.fontHeight);
        // keep the label clear of the one placed first
        if (this.labelPlaced && BitmapLoader.intersects(this.lastLabelRect[0], this.lastLabelRect[1], this.lastLabelRect[2], this.lastLabelRect[3], cx, cy, pw, PriceFormat.fontHeight)) {
            // Only the first label's rectangle is remembered, so a clashing second label moves one
            // font height below it, or one above when below would pass the chart bottom; the new
            // spot is not checked again.
            cy = this.lastLabelRect[1] + PriceFormat.fontHeight;
            if (PriceFormat.fontHeight + cy > this.top + this.height) {
                cy = this.lastLabelRect[1] - PriceFormat.fontHeight;
            }
        }
        // The label is rendered off-screen: a bitmap 4 px taller than the font, a half-transparent
        // background rectangle one font height tall, then the text with its baseline at fontHeight
        // - textDescent + 2.
        this.allDataCache = Bitmap.createBitmap(pw, PriceFormat.fontHeight + 4, Bitmap.Config.ARGB_4444);
        this.labelCanvas = new Canvas(this.allDataCache);
        this.labelPaint.setColor(-16777216);
        this.labelPaint.setAlpha(128);
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelCanvas.drawRect(0.0f, 0.0f, (float) pw, (float) PriceFormat.fontHeight, this.labelPaint);
        int h = PriceFormat.fontHeight - BitmapLoader.textDescent + 2;
        this.labelPaint.setTextSize((float) PriceFormat.fontHeight);
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        this.labelPaint.setColor(-256);
        this.labelCanvas.drawText(content, 0.0f, (float) (h + 0), this.labelPaint);
        // Records the rectangle only for the first label of a pass; drawCandles clears labelPlaced
        // before its loop, so each redraw starts fresh.
        if (!this.labelPlaced) {
            this.labelPlaced = true;
            this.lastLabelRect[0] = cx;
            this.lastLabelRect[1] = cy;
            this.lastLabelRect[2] = pw;
            this.lastLabelRect[3] = PriceFormat.fontHeight;
        }
        if (this.allDataCache != null) {
            // Drawn 2 px above cy, which cancels the +2 baseline inside the bitmap and puts the
            // text baseline at cy + fontHeight - textDescent.
            BitmapLoader.drawBitmap(this.allDataCache, cx, cy - 2, pnCanvas);
        }
    }

    private void drawGrid(Canvas canvas) {
        // Background fill and border over the whole area, then the vertical divider at the label
        // column edge.
        BitmapLoader.fillRect(this.left, this.top, this.width, this.height, -16777216, canvas);
        BitmapLoader.drawRect(this.left, this.top, this.width, this.height, -4194304, canvas);
        BitmapLoader.linePaint.setColor(-4194304);
        BitmapLoader.drawLine(this.left + this.labelWidth - 1, this.top, this.left + this.labelWidth - 1, this.top + this.height, canvas);
        BitmapLoader.linePaint.setColor(-6291456);
        // Dotted lines at one, two and three quarters of the height, one point every 3 px across
        // the plot, each drawn as a zero-length line.
        int[] rows = {this.top + this.height / 4, this.top + this.height / 2, this.top + this.height * 3 / 4};
        for (int i = 0; i < rows.length; i++) {
            int rowY = rows[i];
            for (int i4 = this.left + this.labelWidth + 1; i4 < (this.left + this.width) - 1; i4 += 3) {
                BitmapLoader.drawLine(i4, rowY, i4, rowY, canvas);
            }
        }
    }

    private void drawCandles(Canvas canvas) {
        int color;
        // The saved state is restored at the end so the clip to the chart area does not leak to
        // the caller.
        canvas.save();
        this.labelPlaced = false;
        BitmapLoader.clipRect(this.left, this.top, this.width, this.height, canvas);
        for (int i = this.startIndex; i < this.klineData.length; i++) {
            // Bar x relative to left: labelWidth 67 and candleWidth 9 put the third visible bar
            // (offset 2) at 85.
            int xPos = this.labelWidth + ((i - this.startIndex) * this.candleWidth);
            // Column 1 not above column 4 counts as bullish and gets the first colour and a hollow
            // body; otherwise the body is filled.
            boolean bullish = this.klineData[i][1] <= this.klineData[i][4];
            if (bullish) {
                color = -65536;
            } else {
                color = -16711681;
            }
            BitmapLoader.fillPaint.setColor(color);
            BitmapLoader.linePaint.setColor(color);
            int[] y = new int[4];
            for (int j = 0; j < 4; j++) {
                // Each of columns 1 to 4 becomes a y relative to top through the range from
                // updatePriceRange, so that method must run first.
                y[j] = priceToY(this.klineData[i][j + 1] - this.minPrice, this.maxPrice - this.minPrice);
            }
            // Two vertical segments, column 1 to 3 and column 2 to 4, share the wick x; with
            // column 2 as the maximum and column 3 as the minimum, together they span the whole
            // high-to-low range whichever way the body runs.
            BitmapLoader.drawLine((this.left + xPos) + this.wickOffset, this.top + y[0], (this.left + xPos) + this.wickOffset, this.top + y[2], canvas);
            BitmapLoader.drawLine((this.left + xPos) + this.wickOffset, this.top + y[1], (this.left + xPos) + this.wickOffset, this.top + y[3], canvas);
            if (bullish) {
                // Hollow body from column 4's y down to column 1's y, 2 px narrower than the bar
                // so neighbours keep a gap, and never less than 1 px wide.
                int drawWidth = this.candleWidth - 2;
                if (drawWidth <= 0) {
                    drawWidth = 1;
                }
                BitmapLoader.drawRect(this.left + xPos, this.top + y[3], drawWidth, y[0] - y[3], color, canvas);
            } else {
                // Filled body from column 1's y down to column 4's, one row taller so equal values
                // still draw a 1 px line, and 1 px narrower than the bar.
                BitmapLoader.fillRect(this.left + xPos, this.top + y[0], this.candleWidth - 1, (y[3] - y[0]) + 1, color, canvas);
            }
        }
        // Mark pass: walks the visible rows and labels each one whose index appears in
        // markIndices. Marks before startIndex or at -1 never match, and the walk stops once as
        // many labels as marks have been drawn.
        if (this.markIndices != null) {
            int i2 = this.startIndex;
            int count = 0;
            for (; i2 < this.klineData.length; i2++) {
                for (int j = 0; j < this.markIndices.length; j++) {
                    if (i2 == this.markIndices[j]) {
                        int barX = this.labelWidth + ((i2 - this.startIndex) * this.candleWidth);
                        boolean bullish = this.klineData[i2][1] <= this.klineData[i2][4];
                        int[] y2 = new int[4];
                        for (int j2 = 0; j2 < 4; j2++) {
                            y2[j2] = priceToY(this.klineData[i2][j2 + 1] - this.minPrice, this.maxPrice - this.minPrice);
                        }
                        int tooltipX;
                        int tooltipY;
                        // Anchors the label at the upper edge of the body (column 4 when bullish,
                        // column 1 otherwise), at the bar's horizontal centre.
                        if (bullish) {
                            tooltipX = this.left + barX;
                            tooltipY = this.top + y2[3];
                        } else {
                            tooltipX = this.left + barX;
                            tooltipY = this.top + y2[0];
                        }
                        // Keeps a full text line above the bottom edge.
                        if (PriceFormat.fontHeight + tooltipY > this.top + this.height) {
                            tooltipY = (this.top + this.height) - PriceFormat.fontHeight;
                        }
                        // markLabels shares its positions with markIndices, so setMarks must
                        // supply at least as many labels as the kept codes.
                        drawMarkLabel(this.markLabels[j], tooltipX + (this.candleWidth / 2), tooltipY, canvas);
                        count++;
                    }
                }
                if (count >= this.markIndices.length) {
                    break;
                }
            }
        }
        canvas.restore();
    }

    private void updatePriceRange(Canvas canvas) {
        // Starts from the int extremes so the first visible row sets both bounds; column 2 feeds
        // the max and column 3 the min.
        this.maxPrice = Integer.MIN_VALUE;
        this.minPrice = Integer.MAX_VALUE;
        for (int i = this.startIndex; i < this.klineData.length; i++) {
            if (this.klineData[i][2] > this.maxPrice) {
                this.maxPrice = this.klineData[i][2];
            }
            if (this.klineData[i][3] < this.minPrice) {
                this.minPrice = this.klineData[i][3];
            }
        }
        // A range below 4 is widened by lowering the minimum: max 1000 and min 999 become 1000 and
        // 996. This also keeps the divisor in priceToY nonzero when every visible row has the same
        // price.
        if (this.maxPrice - this.minPrice < 4) {
            this.minPrice = this.maxPrice - 4;
        }
        // Axis labels are drawn from this range before drawCandles uses it.
        drawAxisLabels(canvas, this.maxPrice, this.minPrice, this.priceDecimals, false);
    }

    public void layout() {
        // The label column is four font heights plus 3 px: fontHeight 16 gives 67, so width 480
        // leaves a plot of 412 px and 45 bars at candleWidth 9.
        this.labelWidth = (PriceFormat.fontHeight * 4) + 3;
        this.plotWidth = (this.width - this.labelWidth) - 1;
        this.visibleCount = this.plotWidth / this.candleWidth;
        this.wickOffset = (this.candleWidth / 2) - 1;
        if (this.klineData != null) {
            // Shows the newest bars: with 100 rows and 45 visible, startIndex is 55; when there
            // are fewer rows than fit, it starts at 0.
            this.startIndex = Math.max(0, this.klineData.length - this.visibleCount);
        }
        this.axisPaint.setTextSize((float) PriceFormat.fontHeight);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // The outer clip extends one pixel past the top and bottom of the area; drawCandles later
        // clips more tightly to the area itself.
        BitmapLoader.clipRect(this.left, this.top - 1, this.width, this.height + 2, canvas);
        drawGrid(canvas);
        if (this.klineData == null) {
            canvas.restore();
            return;
        }
        // The range must be computed before the candles are mapped through priceToY.
        updatePriceRange(canvas);
        drawCandles(canvas);
        canvas.restore();
    }

    public void setArea(ScreenRect area) {
        // Only copies geometry; layout must run afterwards (setData does) for labelWidth and
        // visibleCount to follow a new width.
        this.width = area.getWidth();
        this.height = area.getHeight();
        this.left = area.getLeft();
        this.top = area.getTop();
        this.area = area;
    }

    public void setMarks(String[] markLabels, int[] markCodes) {
        // Must be called before setData receives rows, since setData reads markCodes.length and
        // markCodes starts as null.
        this.markCodes = markCodes;
        this.markLabels = markLabels;
    }

    public void setData(int[][] klineData, int priceDecimals) {
        if (klineData != null) {
            this.priceDecimals = priceDecimals;
            int tempTotal = klineData.length;
            if (tempTotal > 0) {
                // Only the first two mark codes are used; each is turned into the same date-string
                // format as column 0 so that rows can be matched as text.
                int maxMarks = this.markCodes.length;
                String[] tempMarkNames = new String[(maxMarks <= 2 ? maxMarks : 2)];
                this.markIndices = new int[tempMarkNames.length];
                for (int i = 0; i < tempMarkNames.length; i++) {
                    tempMarkNames[i] = PriceFormat.formatDate(this.markCodes[i]);
                    this.markIndices[i] = -1;
                }
                // pi counts matches and ends the scan once it reaches the number of kept marks; a
                // later row with an already-matched date overwrites that index and still adds to
                // pi.
                int pi = 0;
                for (int i = 0; i < tempTotal; i++) {
                    String rawCode = PriceFormat.formatDate(klineData[i][0]);
                    for (int pnIndex = 0; pnIndex < tempMarkNames.length; pnIndex++) {
                        if (rawCode.equals(tempMarkNames[pnIndex])) {
                            this.markIndices[pnIndex] = i;
                            pi++;
                            break;
                        }
                    }
                    if (pi >= tempMarkNames.length) {
                        break;
                    }
                }
                // If nothing matched, markIndices becomes null and the mark pass is skipped; a
                // partial match leaves -1 in the missing slot.
                if (pi == 0) {
                    this.markIndices = null;
                }
                // An empty array changes only priceDecimals, keeps any earlier rows, and still
                // relays out.
                this.klineData = klineData;
            }
            // layout recomputes startIndex for the new row count so the newest bars show.
            layout();
        }
    }
}
