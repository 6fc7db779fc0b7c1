/*
 * Draws an intraday chart for one stock on a canvas: a header with the current price, change and
 * name, a price band holding a price line and a second line, a band of per-minute volume bars,
 * and, in display modes 2 and 3, a lower panel showing one of three auxiliary series.
 * loadMinuteData parses replies into the shared dataRows table and records insertOffset, the row
 * where the reply landed. setBigInflow, setBigOutflow, setCancelData and setBreadthData place
 * their series at that same offset, so each must follow the minute load of the same update.
 * layout() derives all band geometry from chartType and must run before drawing. onDraw then
 * rescales ranges and calls the draw helpers in a fixed order, while touch and key handlers move a
 * selected minute that drives a crosshair and a fading info panel.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Bundle;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.dongfangzq.dzh.R;

import java.lang.reflect.Array;

/**
 * Display modes come in two families: 0/2/4 keep a wide left margin for axis labels and the
 * selection panel, while 1/3/5 use a 2-pixel margin and a floating tip. Modes 2 and 3 add the
 * lower series panel, and mode 6 draws only the header.
 */
public class MinuteChart extends ChartBaseView {
    /**
     * Slot count of dataRows and prices. It stays 241 unless loadMinuteData reads a session table,
     * which recomputes it from the trading sessions.
     */
    public int maxMinutes = 241;
    private Resources resources;
    private static Paint sTextPaint = new Paint(1);
    /**
     * Rows in the latest minute reply. When a session table is present it is capped at maxMinutes
     * so the copy into dataRows stays in bounds.
     */
    private int minuteCount;
    private int tradeDate = 0;
    private String stockCode;
    /**
     * Time code of the minute where the tip icon should sit. The rectangle is rebuilt when this
     * differs from lastFocusCode, or when layout has set needsRebuild while this is nonzero.
     */
    private int focusCode = 0;
    private String stockName;
    private int lastFocusCode = 0;
    private int dataCount;
    private int adjustType;
    /**
     * Rows of [received value, change from the previous row]. leftMax and leftMin track only the
     * change column and start at 0, so the plotted range always includes zero.
     */
    private int[][] leftSeries = null;
    private int leftMax = 0;
    private int leftMin = 0;
    private int leftMargin;
    /**
     * Number of leading dataRows entries that are filled. Every row at or after this index is
     * null, which drawing code relies on.
     */
    private int pointCount = 0;
    private int plotWidth;
    /**
     * Selected minute index, or -1 when nothing is selected; selectIndex clamps it to pointCount -
     * 1.
     */
    private int selectedIndex = -1;
    private int maxPrice = 0;
    private int minPrice = 0;
    private int maxVolume = 0;
    private int spareCounter = 0;
    /**
     * Row where the latest minute reply began. Later calls in the same update copy their series to
     * this offset so all series stay aligned by minute.
     */
    private int insertOffset = 0;
    private int basePrice;
    private int titleHeight;
    private int priceHeight;
    /**
     * Bottom of the price band, measured from this.top. Drawing adds top to it, unlike volumeTop,
     * which layout stores as an absolute coordinate.
     */
    private int priceTop;
    /**
     * Height of the band under the price area that holds the per-minute volume bars scaled by
     * volumeToY.
     */
    private int gapHeight;
    private int volumeTop;
    private int volumeHeight;
    private int[] prevDayValues;
    private byte decimalDigits;
    /**
     * One row per minute: [0] time code, [1] price, [2] second line, [3] per-minute volume after
     * fillGaps, and [4] an extra value only when isExtended is 1.
     */
    private int[][] dataRows;
    /**
     * Running volume per row, copied from column 3 of each reply. fillGaps turns it into
     * per-minute volume in dataRows[i][3] by differencing neighbours.
     */
    private int[] prices;
    private String[] indicatorLabels = null;
    /**
     * There are seven display slots for the selection panel. Slots 5 and 6 are filled and shown
     * only when isExtended is 1.
     */
    private String[] indicatorValues = new String[]{"", "", "", "", "", "", ""};
    private int[] indicatorColors = new int[]{-16777216, -16777216, -16777216, -16777216, -16777216, -16777216, -16777216};
    private int halfWidth;
    /**
     * First byte of each minute reply. A value of 1 adds a fifth column per row and two extra
     * panel rows.
     */
    private int isExtended;
    private int[] volumeSeries = null;
    private int maxVolumeValue = 0;
    private int minVolumeValue = 0;
    private int[][] orderSeries = null;
    private int maxOrderValue = 0;
    private int minOrderValue = 0;
    private int itemSpacing;
    private boolean isTouching;
    /**
     * Frames left to show the crosshair and panel. selectIndex sets it to 30, and the panels count
     * it down only while isTouching is true.
     */
    private int tipCountdown;
    private int highlightValue;
    /**
     * Frames left to show the tip hint icon in onDraw. It is 30 from the constructor, and when it
     * runs out AppState.showTitle is cleared.
     */
    private int hintFrames;
    private int[] extraSeries = null;
    private int extraHeight;
    /**
     * Screen x of plot index 0 and the width spanning all dataRows slots. Both touch handlers use
     * them to turn a touch x into a minute index.
     */
    private int touchOriginX;
    private int touchWidth;
    private Bitmap tipIcon;
    private int fixedMax;
    private int fixedMin;
    private String[] statValues;
    private int[] statColors;
    /**
     * Display mode that selects one of the layouts in layout() and the drawing order in onDraw.
     */
    private int chartType = 1;
    /**
     * Series shown in the lower panel: 0 uses leftSeries, 1 uses volumeSeries, 2 uses orderSeries.
     * Other values draw nothing there.
     */
    private int sideMode = 1;
    /**
     * Chooses where axis labels go in modes 1/3/5. onDraw clears it for good once the middle
     * dataRows slot is filled, moving labels to the left edge of the plot.
     */
    private boolean wideLabels = true;
    private ScreenRect chartRect;
    private ScreenRect sideRect;
    private int keyCode;
    public ScreenRect leftBox;
    private int rightWidth;
    private int thirdWidth;
    private int labelGap;
    private ScreenRect tipRect;
    public ScreenRect rightBox;
    private int scale = 1;
    /**
     * Set by layout so the next curve pass rebuilds tipRect at the new geometry even when
     * focusCode has not changed.
     */
    private boolean needsRebuild = false;
    private int leftWidth;
    public ScreenRect prevButton;
    public ScreenRect nextButton;
    private String highText = "";
    private String lowText = "";
    private String l2IndexText = "";
    private String klineText = "";
    private String ddxText = "";
    private String candleText = "";
    private String accumulateText = "";
    private String buyOrdersText = "";
    private String sellOrdersText = "";
    /**
     * Prerendered floating tip for modes 1/3/5. It is rebuilt only when selectedIndex differs from
     * lastDrawnIndex and released when the selection is cleared.
     */
    Bitmap cacheBitmap;
    Canvas cacheCanvas;
    Paint textPaint = new Paint(1);
    Path pricePath;
    Path avgPath;
    /**
     * Index the cached tip bitmap was drawn for. A value of -1 forces the next shown selection to
     * redraw it.
     */
    int lastDrawnIndex = -1;

    /**
     * Loads the label strings once and scales the hint icon by touchScaleX / fontScale on both
     * axes. The hint is shown for 30 frames.
     */
    public MinuteChart(Context context) {
        super(context);
        this.resources = context.getResources();
        this.hintFrames = 30;
        this.tipIcon = BitmapLoader.loadBitmap(this.resources, R.drawable.tip1, AppState.touchScaleX / AppState.fontScale, AppState.touchScaleX / AppState.fontScale);
        this.indicatorLabels = this.resources.getStringArray(R.array.minutectrl_label);
        this.highText = this.resources.getString(R.string.zuigao);
        this.lowText = this.resources.getString(R.string.zuidi);
        this.klineText = this.resources.getString(R.string.kline);
        this.l2IndexText = this.resources.getString(R.string.l2index);
        this.ddxText = this.resources.getString(R.string.ddx);
        this.candleText = this.resources.getString(R.string.danshucha);
        this.accumulateText = this.resources.getString(R.string.accumulate);
        this.buyOrdersText = this.resources.getString(R.string.buyorders);
        this.sellOrdersText = this.resources.getString(R.string.sellorders);
    }

    /**
     * Shortens a digit string to at most four significant characters by placing a decimal point 4
     * digits (length under 10) or 8 digits from the end, then keeping 5 characters. "1234567"
     * becomes "123.4567", then "123.4". "12345678" gives "1234." and its trailing point is
     * dropped, leaving "1234". The input needs at least 5 characters, and drawVolumeLabels only
     * passes strings of 7 or more.
     */
    private String shortenNumber(String str) {
        String result;
        String str2 = str.trim();
        int length = str2.length();
        if (length < 10) {
            result = new StringBuilder(String.valueOf(str2.substring(0, length - 4))).append(".").append(str2.substring(length - 4, length)).toString();
            result = new StringBuilder(String.valueOf(result.substring(0, 5))).toString();
            if (result.charAt(4) == '.') {
                result = result.substring(0, 4);
            }
        } else {
            // The 8-digit shift serves strings of 10 or more characters: "1234567890" becomes
            // "12.34567890", then "12.34".
            result = new StringBuilder(String.valueOf(str2.substring(0, length - 8))).append(".").append(str2.substring(length - 8, length)).toString();
            result = new StringBuilder(String.valueOf(result.substring(0, 5))).toString();
            if (result.charAt(4) == '.') {
                result = result.substring(0, 4);
            }
        }
        return result;
    }

    /**
     * Draws the frame, the separators between bands, and dotted guides made of single-pixel lines
     * every 3 pixels. Bands defined by priceTop get top added here, while volumeTop is used as is
     * because it is already absolute.
     */
    private void drawGrid(Canvas canvas) {
        int vAxisTop = this.top;
        BitmapLoader.rectPaint.setColor(-10000537);
        BitmapLoader.drawRect(this.left + 1, this.titleHeight + vAxisTop + 2, this.left + this.width - 2, this.height - this.titleHeight - 2, canvas);
        BitmapLoader.linePaint.setColor(-10000537);
        BitmapLoader.drawLine(this.left + 1, this.priceTop + vAxisTop + 2, this.left + this.width - 2, this.priceTop + vAxisTop + 2, canvas);
        // This vertical separator marks the edge of the left label margin. It runs from the title
        // down to the bottom of the volume band.
        BitmapLoader.drawLine(this.left + this.leftMargin - 1, this.titleHeight + vAxisTop, this.left + this.leftMargin - 1, this.priceTop + vAxisTop + this.gapHeight, canvas);
        BitmapLoader.drawLine(this.left + this.leftMargin, this.titleHeight + vAxisTop + this.priceHeight / 2, this.left + this.width - 2, this.titleHeight + vAxisTop + this.priceHeight / 2, canvas);
        // Only the modes with a lower panel get a rule above that panel's caption row, which sits
        // one font height above volumeTop.
        if (this.chartType == 3 || this.chartType == 2) {
            BitmapLoader.drawLine(this.left + this.leftMargin + 1, this.volumeTop + 1 - PriceFormat.fontHeight, this.left + this.width - 2, this.volumeTop + 1 - PriceFormat.fontHeight, canvas);
        }
        // Dotted rows sit at the quarter, half and three-quarter points of the price band, across
        // the middle of the volume band, and across the middle of the lower panel below its
        // caption.
        int[] iArr = new int[]{this.titleHeight + vAxisTop + this.priceHeight / 4, this.titleHeight + vAxisTop + this.priceHeight / 2, this.titleHeight + vAxisTop + this.priceHeight * 3 / 4, this.priceTop + vAxisTop + this.gapHeight / 2, this.volumeTop + (this.volumeHeight - PriceFormat.fontHeight) / 2};
        for (int dotY : iArr) {
            for (int x = this.left + this.leftMargin + 1; x < this.width - 1; x += 3) {
                BitmapLoader.drawLine(x, dotY, x, dotY, canvas);
            }
        }
        // Marks the middle of the trading span with a dotted vertical line through the price band.
        // The second loop carries it down through the volume band and lower panel.
        int plotCenterX = this.left + this.leftMargin + this.plotWidth / 2;
        for (int y = this.titleHeight + vAxisTop + 1; y <= this.titleHeight + vAxisTop + this.priceHeight + this.volumeHeight; y += 3) {
            BitmapLoader.drawLine(plotCenterX, y, plotCenterX, y, canvas);
        }
        for (int y = this.priceTop + vAxisTop + 1; y <= this.priceTop + vAxisTop + this.gapHeight + this.volumeHeight + PriceFormat.fontHeight; y += 3) {
            BitmapLoader.drawLine(plotCenterX, y, plotCenterX, y, canvas);
        }
    }

    /**
     * Draws two volume-axis labels, the full maximum at the top of the volume band and half of it
     * midway. For num = 3,000,000 they read 3000000 and 1500000 before shortening.
     */
    private void drawVolumeLabels(Canvas canvas, int num, int color) {
        BitmapLoader.labelPaint.setColor(color);
        for (int i = 0; i < 2; i++) {
            int labelY = priceTop + 2 + (((gapHeight - PriceFormat.fontHeight) * i) / 2);
            String labelText = String.valueOf(((2 - i) * num) / 2);
            // With adjustType 0, counts of 7 to 9 digits are shortened and given the ten-thousand
            // suffix. Counts of 10 or more digits get the hundred-million suffix.
            if (adjustType == 0 && labelText.length() >= 7) {
                if (labelText.length() < 10) {
                    labelText = new StringBuilder(String.valueOf(shortenNumber(labelText))).append(AppState.tenThousandText).toString();
                } else {
                    labelText = new StringBuilder(String.valueOf(shortenNumber(labelText))).append(AppState.hundredMillionText).toString();
                }
            }
            // Modes 0/2/4 right-align labels inside the left margin. Modes 1/3/5 place them at the
            // right edge of the plot, or at its left edge once wideLabels is cleared.
            if (chartType == 0 || chartType == 2 || chartType == 4) {
                PriceFormat.drawAnchoredText(canvas, labelText, left + leftMargin - 3, labelY + top, 24);
            } else if (chartType == 1 || chartType == 3 || chartType == 5) {
                if (wideLabels) {
                    PriceFormat.drawAnchoredText(canvas, labelText, left + leftMargin + plotWidth - 3, labelY + top, 24);
                } else {
                    PriceFormat.drawAnchoredText(canvas, labelText, left + leftMargin + 2, labelY + top, 20);
                }
            }
        }
    }

    /**
     * Draws five price labels, evenly spaced from high down to low. Labels with a negative value
     * are skipped.
     */
    private void drawPriceLabels(Canvas canvas, int high, int low, int digits, boolean useColor) {
        for (int i = 0; i < 5; i++) {
            // For high = 1100 and low = 900 the values are 1100, 1050, 1000, 950 and 900.
            int priceValue = high - (((high - low) * i) / 4);
            if (priceValue >= 0) {
                int labelY = titleHeight + 2 + ((((priceHeight - PriceFormat.fontHeight) - 4) * i) / 4);
                String label = PriceFormat.formatPrice(priceValue, digits);
                // With adjustType 0 this drops the last digits + 1 characters of the formatted
                // price, keeping only the part before the fraction.
                if (adjustType == 0) {
                    label = label.substring(0, (label.length() - digits) - 1);
                }
                if (useColor) {
                    // With useColor the top two labels share one colour, the middle label another
                    // and the bottom two a third, so levels above and below the base price can be
                    // told apart.
                    BitmapLoader.labelPaint.setColor(i < 2 ? -65536 : i == 2 ? -1 : -16711936);
                } else {
                    BitmapLoader.labelPaint.setColor(-65536);
                }
                if (chartType == 0 || chartType == 2 || chartType == 4) {
                    PriceFormat.drawAnchoredText(canvas, label, left + leftMargin - 3, labelY + top, 24);
                } else if (chartType == 1 || chartType == 3 || chartType == 5) {
                    if (wideLabels) {
                        PriceFormat.drawAnchoredText(canvas, label, left + leftMargin + plotWidth - 3, labelY + top, 24);
                    } else {
                        PriceFormat.drawAnchoredText(canvas, label, left + leftMargin + 2, labelY + top, 20);
                    }
                }
            }
        }
    }

    /**
     * Draws text positioned by alignment bits. Bit 8 shifts left by the full text width
     * (right-aligned), and otherwise bit 1 shifts by half (centred). Bit 32 lifts by a font
     * height, and otherwise bit 2 lifts by half. The value 24 therefore right-aligns and 20
     * left-aligns. Uses the shared static sTextPaint, whose colour the caller sets first.
     */
    public static void drawAlignedText(Canvas canvas, String text, int x, int y, int alignment) {
        int textWidth = BitmapLoader.getTextWidth(text, (int) (PriceFormat.fontSize / AppState.fontScale));
        if ((alignment & 8) != 0) {
            x -= textWidth;
        } else if ((alignment & 1) != 0) {
            x -= textWidth / 2;
        }
        if ((alignment & 32) != 0) {
            y -= PriceFormat.fontHeight;
        } else if ((alignment & 2) != 0) {
            y -= PriceFormat.fontHeight / 2;
        }
        String safeText = text == null ? "--" : text;
        sTextPaint.setTextSize(PriceFormat.fontSize / AppState.fontScale);
        sTextPaint.setTextAlign(Paint.Align.LEFT);
        // The 12-pixel offset moves y from the top of the text box to its baseline. A null text is
        // drawn as "--".
        canvas.drawText(safeText, (float) x, (float) (y + 12), sTextPaint);
    }

    /**
     * Draws the tip icon at tipRect, the rectangle drawMinuteCurves placed at the focus minute.
     * Nothing is drawn until that rectangle exists.
     */
    private void drawTipBox(Canvas canvas) {
        if (tipRect != null) {
            int drawX = tipRect.left;
            int drawY = tipRect.top;
            BitmapLoader.drawBitmap(AppState.bitmapCellE, drawX, drawY, canvas);
        }
    }

    /**
     * Draws a vertical line at the selected minute and a horizontal line at its price. Both are
     * clipped to the chart and shown only while tipCountdown is positive.
     */
    private void drawSelectionLine(Canvas canvas) {
        if (tipCountdown > 0 && selectedIndex != -1 && dataRows[selectedIndex] != null) {
            canvas.save();
            BitmapLoader.clipRect(left, top, width, height, canvas);
            // The x uses the same proportion as the touch mapping, plotWidth * index /
            // dataRows.length. With plotWidth 482 and 241 slots, index 100 lands 200 px right of
            // leftMargin.
            int crossX = leftMargin + ((plotWidth * selectedIndex) / dataRows.length);
            BitmapLoader.drawLine(left + crossX, top + titleHeight + 2, crossX + left, top + priceTop + gapHeight - 1 + volumeHeight + PriceFormat.fontHeight, -4625664, canvas);
            int crossY = priceToY(dataRows[selectedIndex][1] - minPrice, maxPrice - minPrice);
            BitmapLoader.drawLine(left + 1, top + crossY + 2, left + width - 2, crossY + top + 2, -4625664, canvas);
            canvas.restore();
        }
    }

    /**
     * Volume labels are always drawn. In modes 1/3/5 the price labels are hidden while the
     * floating tip is showing.
     */
    private void drawPriceLines(Canvas canvas) {
        drawVolumeLabels(canvas, maxVolume, -256);
        if (tipCountdown <= 0 || !(chartType == 1 || chartType == 3 || chartType == 5)) {
            drawPriceLabels(canvas, maxPrice, minPrice, decimalDigits, true);
        }
    }

    /**
     * Shows the top and bottom values of the lower panel's current series, but only in modes
     * 0/2/4, where the left margin has room for them.
     */
    private void drawSideValues(Canvas canvas) {
        String axisHigh = "";
        String axisLow = "";
        BitmapLoader.labelPaint.setColor(-65536);
        switch (sideMode) {
            case 0:
                axisHigh = PriceFormat.formatPrice(leftMax, 3);
                axisLow = PriceFormat.formatPrice(leftMin, 3);
                break;
            case 1:
                axisHigh = String.valueOf(maxVolumeValue);
                axisLow = String.valueOf(minVolumeValue);
                break;
            case 2:
                axisHigh = String.valueOf(maxOrderValue);
                axisLow = String.valueOf(minOrderValue);
                break;
            default:
                break;
        }
        if (chartType == 0 || chartType == 2 || chartType == 4) {
            PriceFormat.drawAnchoredText(canvas, axisHigh, this.left + this.leftMargin - 3, this.volumeTop + 2 - PriceFormat.fontHeight, 24);
            PriceFormat.drawAnchoredText(canvas, axisLow, this.left + this.leftMargin - 3, this.volumeTop + this.volumeHeight - 2, 40);
        }
    }

    /**
     * Maps a price offset above minPrice to a y in the price band. The top of the range lands near
     * titleHeight + 1 and zero lands at titleHeight + priceHeight. With priceHeight 201, range 200
     * and diff 100, the result is titleHeight + 101. Negative offsets are clamped to the bottom.
     * The caller adds top.
     */
    private int priceToY(int priceDiff, int range) {
        if (priceDiff < 0) {
            priceDiff = 0;
        }
        int result = ((this.priceHeight - 1) * priceDiff) / range;
        return (this.priceHeight - result > 0 ? this.priceHeight - result : 0) + this.titleHeight;
    }

    /**
     * Walks the first pointCount rows once. In that pass it adds points to both line paths, draws
     * each minute's volume bar and breadth bar, places the tip rectangle, and draws the lower
     * panel series. The two paths are stroked only after the loop.
     */
    private void drawMinuteCurves(Canvas canvas) {
        if (this.dataRows != null && this.dataRows[0] != null) {
            int px = this.leftMargin;
            priceToY(this.dataRows[0][1] - this.minPrice, this.maxPrice - this.minPrice);
            priceToY(this.dataRows[0][2] - this.minPrice, this.maxPrice - this.minPrice);
            int volPy = 0;
            int volPy2 = 0;
            if (this.chartType == 3 || this.chartType == 2) {
                switch (this.sideMode) {
                    case 0:
                        if (this.leftSeries != null) {
                            volPy = diffToY(this.leftSeries[0][0]);
                        }
                        break;
                    case 2:
                        if (this.orderSeries != null) {
                            volPy = orderToY(this.orderSeries[0][0]);
                            volPy2 = orderToY(this.orderSeries[0][1]);
                        }
                        break;
                    default:
                        break;
                }
            }
            resetPaths();
            int x3 = 0;
            while (x3 < this.pointCount) {
                // The x uses plotWidth - 2 over all dataRows slots, so a partial day fills only
                // part of the width. With 241 slots and plotWidth 482, row 120 sits 239 px into
                // the plot.
                int x = this.leftMargin + (((this.plotWidth - 2) * x3) / this.dataRows.length);
                int priceY = priceToY(this.dataRows[x3][1] - this.minPrice, this.maxPrice - this.minPrice);
                int avgY = priceToY(this.dataRows[x3][2] - this.minPrice, this.maxPrice - this.minPrice);
                int vol = volumeToY(this.dataRows[x3][3], this.maxVolume);
                if (x3 == 0) {
                    this.pricePath.moveTo((float) (this.left + x), (float) (priceY + this.top + 2));
                    this.avgPath.moveTo((float) (this.left + x), (float) (avgY + this.top + 2));
                } else {
                    this.pricePath.lineTo((float) (this.left + x), (float) (priceY + this.top + 2));
                    this.avgPath.lineTo((float) (this.left + x), (float) (avgY + this.top + 2));
                }
                // Breadth bars grow up or down from the middle of the price band according to
                // sign, with a different colour for negative values. They are drawn only with
                // adjustType 0 and only for rows that extraSeries covers.
                if (this.adjustType == 0 && this.extraSeries != null && this.extraSeries.length > 0 && x3 < this.extraSeries.length) {
                    int extraY = percentToY(this.extraSeries[x3]);
                    int barColor = -43948;
                    if (this.extraSeries[x3] < 0) {
                        barColor = -11206657;
                    }
                    BitmapLoader.drawLine(this.left + x, extraY, this.left + x, this.top + this.titleHeight + this.priceHeight / 2, barColor, canvas);
                }
                // The tip rectangle is rebuilt at most once per focus change, or once after
                // layout, at the row whose time code equals focusCode. If no row matches, it goes
                // at the last row.
                if ((this.lastFocusCode != this.focusCode || (this.focusCode != 0 && this.needsRebuild)) && (this.dataRows[x3][0] == this.focusCode || x3 == this.pointCount - 1)) {
                    this.lastFocusCode = this.focusCode;
                    int icoWidth = AppState.bitmapCellE.getWidth();
                    // The x comes from px, the previous row's x (leftMargin for row 0), centred on
                    // the icon and kept between the left margin and the right edge.
                    int tipX = this.left + px - icoWidth / 2;
                    if (tipX > this.left + this.width - icoWidth / 2) {
                        tipX = this.left + this.width - icoWidth / 2;
                    } else if (tipX < this.left + this.leftMargin) {
                        tipX = this.left + this.leftMargin;
                    }
                    this.tipRect = new ScreenRect(tipX, this.top + this.titleHeight + this.priceHeight / 2 - (icoWidth >> 1), icoWidth + 10, icoWidth + 10);
                    this.needsRebuild = false;
                }
                // A volume bar is drawn only when its top falls within the volume band, from the
                // bar's top down to the band's bottom edge.
                if (vol >= 0 && this.top + vol <= this.top + this.priceTop + this.gapHeight) {
                    canvas.save();
                    BitmapLoader.clipRect(0, this.priceTop + 2, AppState.menuPadding, this.priceTop + this.gapHeight, canvas);
                    BitmapLoader.drawLine(this.left + x, this.top + vol, this.left + x, this.top + this.priceTop + this.gapHeight - 1, -256, canvas);
                    canvas.restore();
                }
                // Carries the previous y values of the lower panel series forward, so mode 2 can
                // join each row to the one before with a line segment.
                int nextVolPy = volPy;
                int nextVolPy2 = volPy2;
                if (this.chartType == 3 || this.chartType == 2) {
                    switch (this.sideMode) {
                        case 0:
                            if (this.leftSeries != null) {
                                nextVolPy = diffToY(this.leftSeries[x3][0]);
                                // The change column's sign picks the bar colour. The bar runs from
                                // the zero line given by diffToY(0).
                                if (this.leftSeries[x3][1] >= 0) {
                                    BitmapLoader.linePaint.setColor(-65536);
                                } else {
                                    BitmapLoader.linePaint.setColor(-11337729);
                                }
                                BitmapLoader.drawLine(this.left + x, diffToY(0), this.left + x, diffToY(this.leftSeries[x3][1]), canvas);
                            }
                            break;
                        case 1:
                            if (this.volumeSeries != null) {
                                int volLevel2 = amountToY(this.volumeSeries[x3]);
                                if (this.volumeSeries[x3] >= 0) {
                                    BitmapLoader.linePaint.setColor(-65536);
                                } else {
                                    BitmapLoader.linePaint.setColor(-11337729);
                                }
                                BitmapLoader.drawLine(this.left + x, amountToY(0), this.left + x, volLevel2, canvas);
                            }
                            break;
                        case 2:
                            if (this.orderSeries != null) {
                                nextVolPy = orderToY(this.orderSeries[x3][0]);
                                BitmapLoader.linePaint.setColor(-65536);
                                // Mode 2 draws two polylines, one per column of orderSeries, each
                                // from the previous row's point at px to this row's point.
                                BitmapLoader.drawLine(this.left + px, volPy, this.left + x, nextVolPy, canvas);
                                nextVolPy2 = orderToY(this.orderSeries[x3][1]);
                                BitmapLoader.linePaint.setColor(-16711936);
                                BitmapLoader.drawLine(this.left + px, volPy2, this.left + x, nextVolPy2, canvas);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Advances the carried values only after the row is drawn, so the next row joins
                // to this one.
                x3++;
                volPy2 = nextVolPy2;
                volPy = nextVolPy;
                px = x;
            }
            // Stroking the paths last lays the price line and the second line over the bars drawn
            // during the loop. This leaves the shared linePaint set to anti-aliased stroke.
            BitmapLoader.linePaint.setAntiAlias(true);
            BitmapLoader.linePaint.setStyle(Paint.Style.STROKE);
            BitmapLoader.linePaint.setColor(-1);
            canvas.drawPath(this.pricePath, BitmapLoader.linePaint);
            BitmapLoader.linePaint.setColor(-4145152);
            canvas.drawPath(this.avgPath, BitmapLoader.linePaint);
        }
    }

    /**
     * Maps a volume to a y in the gap band, measured up from priceTop + gapHeight + 1. With
     * gapHeight 101, maxVol 1000 and vol 500, the bar top is 50 px above the base. The caller adds
     * top.
     */
    private int volumeToY(int vol, int maxVol) {
        return ((this.priceTop + this.gapHeight) + 1) - ((int) (((1.0f * ((float) vol)) / ((float) maxVol)) * ((float) (this.gapHeight - 1))));
    }

    /**
     * Draws the title strip in one of two layouts picked by the host screen's orientation: 0 gives
     * a two-line layout, any other value a one-line layout. The bounds of the shared AppState
     * drawables come from layout(), so layout must have run first.
     */
    private void drawHeader(Canvas canvas) {
        try {
            int currentPrice;
            // The shown price is the value set by setLastPrice when nonzero, otherwise the price
            // in the last filled row, and basePrice when there are no rows.
            if ((this.dataRows != null && this.pointCount <= this.dataRows.length && this.dataRows[0] != null) || this.highlightValue != 0) {
                if (this.highlightValue != 0) {
                    currentPrice = this.highlightValue;
                } else {
                    currentPrice = this.dataRows[this.pointCount - 1][1];
                }
            } else {
                currentPrice = this.basePrice;
            }
            int priceColor = PriceFormat.getColor(currentPrice, this.basePrice);
            int drawY = this.top;
            // In mode 3 the header is drawn one button height above top, matching the offset
            // layout gives the buttons and drawables.
            if (this.chartType == 3) {
                drawY = this.top - AppState.buttonNo.getHeight();
                canvas.save();
                BitmapLoader.clipRect(this.left, drawY, AppState.menuPadding, this.titleHeight, canvas);
                AppState.drawableTabNormal.draw(canvas);
            } else {
                canvas.save();
                BitmapLoader.clipRect(this.left, this.top, AppState.menuPadding, this.titleHeight, canvas);
                AppState.drawableTabNormal.draw(canvas);
            }
            this.textPaint.setColor(-1);
            this.textPaint.setTextSize(AppState.maxPoints);
            String currentPriceStr = PriceFormat.formatPrice(currentPrice, this.decimalDigits);
            String changeAmount = PriceFormat.formatChange(currentPrice, this.basePrice);
            String changePct = PriceFormat.formatChange(currentPrice, this.basePrice, this.decimalDigits);
            int amountWidth = BitmapLoader.getTextWidth(changeAmount, AppState.chartMax);
            int pctWidth = BitmapLoader.getTextWidth(changePct, AppState.chartMax);
            boolean isIndex = this.stockCode.startsWith("");
            String displayName;
            String displayCode;
            if (this.hostScreen.orientation == 0) {
                this.textPaint.setFakeBoldText(true);
                this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                // The background drawable is picked by comparing the colour from
                // PriceFormat.getColor, so it follows the price's position relative to basePrice.
                if (priceColor == -6776680) {
                    AppState.drawableButtonSelected.draw(canvas);
                } else if (priceColor == -2293760) {
                    AppState.drawableTabSelected.draw(canvas);
                } else {
                    AppState.drawableButtonNormal.draw(canvas);
                }
                // Centres the arrow, a 6-pixel gap and the price text inside leftWidth. No arrow
                // is drawn when the price equals basePrice.
                int arrowOffset = (this.leftWidth - AppState.bitmapCellF.getWidth() - 6 - BitmapLoader.getTextWidth(currentPriceStr, this.textPaint)) / 2;
                if (currentPrice > this.basePrice) {
                    BitmapLoader.drawBitmap(AppState.bitmapCellF, this.left + 3 + arrowOffset, drawY + 4 - ((AppState.bitmapCellF.getHeight() - AppState.maxPoints) >> 1), canvas);
                } else if (currentPrice != this.basePrice) {
                    BitmapLoader.drawBitmap(AppState.bitmapCellG, this.left + 3 + arrowOffset, drawY + 4 - ((AppState.bitmapCellF.getHeight() - AppState.maxPoints) >> 1), canvas);
                }
                BitmapLoader.drawText(currentPriceStr, arrowOffset + this.left + 6 + AppState.bitmapCellG.getWidth(), drawY + 4, Paint.Align.LEFT, canvas, this.textPaint);
                this.textPaint.setTextSize(AppState.chartMax);
                this.textPaint.setColor(-1);
                // Splits the room left after both change texts into three equal gaps: before,
                // between and after them.
                int changeGap = (this.leftWidth - amountWidth - pctWidth) / 3;
                int changeX = this.left + 3 + changeGap;
                BitmapLoader.drawText(changeAmount, changeX, drawY + 4 + AppState.maxPoints + 8, Paint.Align.LEFT, canvas, this.textPaint);
                BitmapLoader.drawText(changePct, changeX + (amountWidth + changeGap), drawY + 4 + AppState.maxPoints + 8, Paint.Align.LEFT, canvas, this.textPaint);
                this.textPaint.setFakeBoldText(false);
                this.textPaint.setTypeface(Typeface.DEFAULT);
                int line1CenterY = (this.titleHeight - AppState.bitmapCellI.getHeight()) >> 1;
                int typeW = this.rightWidth - AppState.bitmapCellI.getWidth() * 2;
                displayCode = Utils.formatCode(this.stockCode);
                displayName = this.stockName;
                if (displayName.endsWith("(")) {
                    displayName = displayName.substring(0, displayName.length() - 1);
                }
                boolean judgeTwo;
                if (!isIndex) {
                    if (displayName.length() > 5) {
                        boolean shrunk = false;
                        // Drops one trailing character at a time until the name fits typeW. If any
                        // were dropped, one more is removed and ".." appended, so an
                        // eight-character name fitting six becomes five characters plus "..".
                        while (BitmapLoader.getTextWidth(displayName, this.textPaint) > typeW) {
                            displayName = displayName.substring(0, displayName.length() - 1);
                            shrunk = true;
                        }
                        if (shrunk) {
                            displayName = new StringBuilder(String.valueOf(displayName.substring(0, displayName.length() - 1))).append("..").toString();
                        }
                        // A long name uses two lines: the name in the upper third, then the code
                        // in brackets below it in the smaller chartOffset size.
                        line1CenterY = (this.titleHeight - AppState.bitmapCellI.getHeight()) / 3;
                        displayCode = "(" + displayCode + ")";
                        judgeTwo = true;
                    } else {
                        displayName = new StringBuilder(String.valueOf(displayName)).append("(").append(displayCode).append(")").toString();
                        judgeTwo = false;
                    }
                } else {
                    judgeTwo = false;
                }
                int nameX = (typeW - 8 - BitmapLoader.getTextWidth(displayName, this.textPaint)) / 2;
                int nameDrawX = this.left + this.leftWidth + 4 + AppState.bitmapCellI.getWidth() + nameX;
                BitmapLoader.drawText(displayName, nameDrawX, drawY + line1CenterY - (AppState.chartMax >> 1), Paint.Align.LEFT, canvas, this.textPaint);
                if (judgeTwo) {
                    this.textPaint.setTextSize(AppState.chartOffset);
                    int subNameX = (typeW - 8 - BitmapLoader.getTextWidth(displayCode, this.textPaint)) / 2;
                    BitmapLoader.drawText(displayCode, this.left + this.leftWidth + 4 + AppState.bitmapCellI.getWidth() + subNameX, drawY + line1CenterY + 3 + (((int) this.textPaint.getTextSize()) >> 1), Paint.Align.LEFT, canvas, this.textPaint);
                }
                // The high/low line needs statValues and statColors, supplied by setPriceTexts and
                // setPriceColors. Without statValues the header ends after the name.
                if (this.statValues == null) {
                    return;
                }
                String line2Code = new StringBuilder(String.valueOf(this.highText)).append(":").append(this.statValues[0]).toString();
                // Switches to the smaller size when the high text would take half or more of the
                // room between the buttons.
                if (BitmapLoader.getTextWidth(line2Code, AppState.pointStart) >= (typeW - 16) >> 1) {
                    this.textPaint.setTextSize(AppState.chartOffset);
                } else {
                    this.textPaint.setTextSize(AppState.pointStart);
                }
                int statY = drawY + line1CenterY + AppState.bitmapCellI.getHeight() - (((int) this.textPaint.getTextSize()) >> 1);
                if (judgeTwo) {
                    statY = this.top + drawY - line1CenterY - (((int) this.textPaint.getTextSize()) >> 1);
                }
                // Moves back to the left edge of the name area. The high value follows its label,
                // and the low value is right-aligned just left of the next button with its label
                // before it.
                int statX = nameDrawX - (nameX - 2);
                this.textPaint.setColor(-1);
                BitmapLoader.drawText(new StringBuilder(String.valueOf(this.highText)).append(":").toString(), statX, statY, Paint.Align.LEFT, canvas, this.textPaint);
                statX += BitmapLoader.getTextWidth(new StringBuilder(String.valueOf(this.highText)).append(":").toString(), this.textPaint) + 2;
                this.textPaint.setColor(this.statColors[0]);
                BitmapLoader.drawText(this.statValues[0], statX, statY, Paint.Align.LEFT, canvas, this.textPaint);
                statX = this.nextButton.left - 2;
                this.textPaint.setColor(this.statColors[1]);
                BitmapLoader.drawText(this.statValues[1], statX, statY, Paint.Align.RIGHT, canvas, this.textPaint);
                statX -= BitmapLoader.getTextWidth(this.statValues[1], this.textPaint) + 4;
                this.textPaint.setColor(-1);
                BitmapLoader.drawText(new StringBuilder(String.valueOf(this.lowText)).append(":").toString(), statX, statY, Paint.Align.RIGHT, canvas, this.textPaint);
                if (this.prevButton == null || this.nextButton == null) {
                    return;
                }
                BitmapLoader.drawBitmap(AppState.bitmapCellI, this.prevButton.left, drawY + line1CenterY, canvas);
                BitmapLoader.drawBitmap(AppState.bitmapCellJ, this.nextButton.left, drawY + line1CenterY, canvas);
            } else {
                this.textPaint.setFakeBoldText(true);
                this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                if (this.prevButton == null || this.nextButton == null) {
                    return;
                }
                int buttonY = (this.titleHeight - AppState.bitmapCellI.getHeight()) >> 1;
                BitmapLoader.drawBitmap(AppState.bitmapCellI, this.prevButton.left, this.top + buttonY, canvas);
                BitmapLoader.drawBitmap(AppState.bitmapCellJ, this.nextButton.left, buttonY + this.top, canvas);
                BitmapLoader.linePaint.setColor(-7829368);
                if (this.leftBox != null) {
                    BitmapLoader.drawLine(this.leftBox.left, this.top + 2, this.leftBox.left, this.top + this.titleHeight, canvas);
                }
                BitmapLoader.drawLine(this.rightBox.left, this.top + 2, this.rightBox.left, this.top + this.titleHeight, canvas);
                displayCode = Utils.formatCode(this.stockCode);
                displayName = this.stockName;
                if (displayName.endsWith("(")) {
                    displayName = displayName.substring(0, displayName.length() - 1);
                }
                // In the one-line layout a name over 7 characters loses the code and is trimmed,
                // as in the other layout, to the gap between the two arrow buttons.
                if (!isIndex && displayName.length() > 7) {
                    displayCode = "";
                    boolean shrunk = false;
                    int allowance = this.nextButton.left - this.prevButton.left - this.prevButton.width;
                    while (BitmapLoader.getTextWidth(displayName, AppState.pointStart) > allowance) {
                        displayName = displayName.substring(0, displayName.length() - 1);
                        shrunk = true;
                    }
                    if (shrunk) {
                        displayName = new StringBuilder(String.valueOf(displayName.substring(0, displayName.length() - 1))).append("..").toString();
                        displayCode = "";
                    }
                }
                int priceW = BitmapLoader.getTextWidth(currentPriceStr, AppState.maxPoints);
                int codeWidth = BitmapLoader.getTextWidth(displayCode, AppState.pointStart);
                int nameWidth = BitmapLoader.getTextWidth(displayName, AppState.pointStart);
                int codeSpace = isIndex ? 0 : codeWidth;
                int gapCount = isIndex ? 2 : 3;
                // Four gaps around the price and two change texts share halfWidth, and the name
                // and code share labelGap. Negative results come out when the texts are wider than
                // their area.
                this.itemSpacing = (this.halfWidth - amountWidth - pctWidth - priceW) / 4;
                int nameSpacing = (this.labelGap - codeSpace - nameWidth) / gapCount;
                int nameX = this.prevButton.left + this.prevButton.width + nameSpacing;
                this.textPaint.setColor(-1);
                this.textPaint.setTextSize(AppState.pointStart);
                BitmapLoader.drawText(displayName, nameX, this.top + ((this.titleHeight - AppState.pointStart) >> 1), Paint.Align.LEFT, canvas, this.textPaint);
                if (!isIndex) {
                    BitmapLoader.drawText(displayCode, nameX + (nameWidth + nameSpacing), ((this.titleHeight - AppState.pointStart) >> 1) + this.top, Paint.Align.LEFT, canvas, this.textPaint);
                }
                // The price and change texts run rightward from just past the next button,
                // separated by itemSpacing.
                int x = this.nextButton.left + this.nextButton.width + this.itemSpacing;
                this.textPaint.setTextSize(AppState.maxPoints);
                this.textPaint.setColor(priceColor);
                BitmapLoader.drawText(currentPriceStr, x, this.top + ((this.titleHeight - AppState.maxPoints) >> 1), Paint.Align.LEFT, canvas, this.textPaint);
                this.textPaint.setTextSize(AppState.chartMax);
                x += this.itemSpacing + priceW;
                BitmapLoader.drawText(changeAmount, x, ((this.titleHeight - AppState.chartMax) >> 1) + this.top, Paint.Align.LEFT, canvas, this.textPaint);
                x += this.itemSpacing + amountWidth;
                BitmapLoader.drawText(changePct, x, ((this.titleHeight - AppState.chartMax) >> 1) + this.top, Paint.Align.LEFT, canvas, this.textPaint);
                this.textPaint.setColor(-1);
                if (this.leftBox != null) {
                    // Centres the label as if it were three chartMax-wide glyphs. The kline label
                    // below is centred as if it were two.
                    BitmapLoader.drawText(this.l2IndexText, this.leftBox.left + ((this.rightWidth - AppState.chartMax * 3) >> 1), this.top + ((this.titleHeight - AppState.chartMax) >> 1), Paint.Align.LEFT, canvas, this.textPaint);
                }
                BitmapLoader.drawText(this.klineText, this.rightBox.left + ((this.rightWidth - AppState.chartMax * 2) >> 1), this.top + ((this.titleHeight - AppState.chartMax) >> 1), Paint.Align.LEFT, canvas, this.textPaint);
            }
            canvas.restore();
        } catch (Exception e) {
        }
    }

    /**
     * Draws the lower panel's caption and its current readout, only in modes 2 and 3. The readout
     * shows the latest row, or the selected row while a selection exists.
     */
    private void drawBottomInfo(Canvas canvas) {
        if (this.chartType == 3 || this.chartType == 2) {
            drawSideValues(canvas);
            switch (this.sideMode) {
                case 0:
                    PriceFormat.drawAnchoredText(canvas, this.ddxText, this.left + this.leftMargin, (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                    PriceFormat.drawAnchoredText(canvas, this.accumulateText, (this.left + this.leftMargin) + (this.plotWidth / 2), (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                    if (this.leftSeries != null && this.leftSeries.length != 0) {
                        if (this.selectedIndex == -1) {
                            BitmapLoader.labelPaint.setColor(-1);
                            PriceFormat.drawAnchoredText(canvas, PriceFormat.formatPrice(this.leftSeries[this.pointCount - 1][1], 3) + "", this.left + this.leftMargin + (PriceFormat.fontHeight * 2), (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                            BitmapLoader.labelPaint.setColor(-256);
                            PriceFormat.drawAnchoredText(canvas, PriceFormat.formatPrice(this.leftSeries[this.pointCount - 1][0], 3) + "", (this.left + this.leftMargin) + (this.plotWidth / 2) + (PriceFormat.fontHeight * 2), (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                            break;
                        }
                        BitmapLoader.labelPaint.setColor(-1);
                        PriceFormat.drawAnchoredText(canvas, PriceFormat.formatPrice(this.leftSeries[this.selectedIndex][1], 3) + "", this.left + this.leftMargin + (PriceFormat.fontHeight * 2), (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                        BitmapLoader.labelPaint.setColor(-256);
                        PriceFormat.drawAnchoredText(canvas, PriceFormat.formatPrice(this.leftSeries[this.selectedIndex][0], 3) + "", (this.left + this.leftMargin) + (this.plotWidth / 2) + (PriceFormat.fontHeight * 2), (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                        break;
                    }
                    break;
                case 1:
                    PriceFormat.drawAnchoredText(canvas, this.candleText, this.left + this.leftMargin, (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                    if (this.volumeSeries != null && this.volumeSeries.length != 0) {
                        if (this.selectedIndex == -1) {
                            BitmapLoader.labelPaint.setColor(-1);
                            PriceFormat.drawAnchoredText(canvas, this.volumeSeries[this.pointCount - 1] + "", this.left + this.leftMargin + (PriceFormat.fontHeight * 3), (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                            break;
                        }
                        BitmapLoader.labelPaint.setColor(-1);
                        PriceFormat.drawAnchoredText(canvas, this.volumeSeries[this.selectedIndex] + "", this.left + this.leftMargin + (PriceFormat.fontHeight * 3), (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                        break;
                    }
                    break;
                case 2:
                    PriceFormat.drawAnchoredText(canvas, this.buyOrdersText, (this.left + this.leftMargin) + (this.plotWidth / 2), (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                    PriceFormat.drawAnchoredText(canvas, this.sellOrdersText, this.left + this.leftMargin, (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                    if (this.orderSeries != null && this.orderSeries.length != 0) {
                        // The sell readout follows its caption, offset by the caption width
                        // measured at fontHeight plus 2 pixels. The buy readout sits in the right
                        // half.
                        int orderOffset = BitmapLoader.getTextWidth(this.sellOrdersText, PriceFormat.fontHeight) + 2;
                        if (this.selectedIndex == -1) {
                            BitmapLoader.labelPaint.setColor(-65536);
                            PriceFormat.drawAnchoredText(canvas, this.orderSeries[this.pointCount - 1][0] + "", (this.left + this.leftMargin) + (this.plotWidth / 2) + (PriceFormat.fontHeight * 2), (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                            BitmapLoader.labelPaint.setColor(-16711936);
                            PriceFormat.drawAnchoredText(canvas, this.orderSeries[this.pointCount - 1][1] + "", orderOffset + (this.left + this.leftMargin), (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                            break;
                        }
                        BitmapLoader.labelPaint.setColor(-65536);
                        PriceFormat.drawAnchoredText(canvas, this.orderSeries[this.selectedIndex][0] + "", (this.left + this.leftMargin) + (this.plotWidth / 2) + (PriceFormat.fontHeight * 2), (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                        BitmapLoader.labelPaint.setColor(-16711936);
                        PriceFormat.drawAnchoredText(canvas, this.orderSeries[this.selectedIndex][1] + "", orderOffset + (this.left + this.leftMargin), (this.volumeTop + 2) - PriceFormat.fontHeight, 20);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the left margin column (modes 0/2/4) with label and value rows for the selected minute
     * while tipCountdown is positive.
     */
    private void drawInfoPanel(Canvas canvas) {
        if (this.tipCountdown > 0 && this.selectedIndex != -1 && this.dataRows[this.selectedIndex] != null) {
            // A time code of 0 marks a minute with no data, so every value shows as "-".
            if (this.dataRows[this.selectedIndex][0] == 0) {
                this.indicatorValues[0] = "-";
                this.indicatorValues[1] = "-";
                this.indicatorValues[2] = "-";
                this.indicatorValues[3] = "-";
                this.indicatorValues[4] = "-";
                this.indicatorColors[0] = -1;
                this.indicatorColors[1] = -1;
                this.indicatorColors[2] = -1;
                this.indicatorColors[3] = -1;
                this.indicatorColors[4] = -1;
                if (this.isExtended == 1) {
                    this.indicatorValues[5] = "-";
                    this.indicatorColors[5] = -1;
                    this.indicatorValues[6] = "-";
                    this.indicatorColors[6] = -1;
                }
            } else {
                this.indicatorValues[0] = PriceFormat.formatTime(this.dataRows[this.selectedIndex][0]);
                this.indicatorValues[1] = PriceFormat.formatPrice(this.dataRows[this.selectedIndex][1], this.decimalDigits);
                this.indicatorValues[2] = PriceFormat.formatChange(this.dataRows[this.selectedIndex][1], this.basePrice);
                this.indicatorValues[3] = PriceFormat.formatPrice(this.dataRows[this.selectedIndex][2], this.decimalDigits);
                this.indicatorValues[4] = String.valueOf(this.dataRows[this.selectedIndex][3]);
                this.indicatorColors[0] = -1;
                this.indicatorColors[1] = PriceFormat.getColor(this.dataRows[this.selectedIndex][1], this.basePrice);
                this.indicatorColors[2] = this.indicatorColors[1];
                this.indicatorColors[3] = PriceFormat.getColor(this.dataRows[this.selectedIndex][2], this.basePrice);
                this.indicatorColors[4] = -256;
                if (this.isExtended == 1) {
                    int amountChange;
                    this.indicatorValues[5] = String.valueOf(this.dataRows[this.selectedIndex][4]);
                    this.indicatorColors[5] = -1;
                    // Row 6 shows the change in the extended column from the minute before. For
                    // the first minute it is measured against prevDayValues[6], so
                    // setPrevDayValues must have supplied at least 7 values.
                    if (this.selectedIndex == 0) {
                        amountChange = this.dataRows[this.selectedIndex][4] - this.prevDayValues[6];
                    } else {
                        amountChange = this.dataRows[this.selectedIndex][4] - this.dataRows[this.selectedIndex - 1][4];
                    }
                    this.indicatorValues[6] = String.valueOf(amountChange);
                    this.indicatorColors[6] = PriceFormat.colorOfSign(amountChange);
                }
            }
            // The last two labels belong to the extended rows and are shown only when isExtended
            // is 1.
            int rowCount = this.indicatorLabels.length - 2;
            if (this.isExtended == 1) {
                rowCount = this.indicatorLabels.length;
            }
            // The panel takes two thirds of the area under the title, but never less than the
            // price band.
            int totalHeight = ((this.height - this.titleHeight - 5) * 2) / 3;
            if (totalHeight <= this.priceTop - this.top) {
                totalHeight = this.priceTop - this.top;
            }
            // Each row needs two text lines, and the space left over is split into 2 * rowCount +
            // 1 gaps. With 5 rows, totalHeight 300 and fontSize 20, each gap is (300 - 200) / 11 =
            // 9. When the text alone overflows, gaps become 0 and the height is recomputed from
            // font heights.
            this.itemSpacing = (totalHeight - rowCount * 2 * PriceFormat.fontSize) / (rowCount * 2 + 1);
            if (this.itemSpacing <= 0) {
                this.itemSpacing = 0;
                totalHeight = (PriceFormat.fontHeight + this.itemSpacing) * rowCount * 2 + 2;
            }
            int textY = this.top + this.titleHeight + 2 + this.itemSpacing;
            BitmapLoader.rectPaint.setColor(-16777216);
            totalHeight -= 2;
            BitmapLoader.fillRect(this.left + 1, this.top + this.titleHeight + 1, this.leftMargin - 2, totalHeight, canvas);
            int i = 0;
            while (i < rowCount) {
                sTextPaint.setColor(-1);
                drawAlignedText(canvas, this.indicatorLabels[i], this.left + 2, textY, 20);
                textY += PriceFormat.fontHeight + this.itemSpacing;
                sTextPaint.setColor(this.indicatorColors[i]);
                drawAlignedText(canvas, this.indicatorValues[i], this.leftMargin - 4, textY, 24);
                textY += PriceFormat.fontHeight + this.itemSpacing;
                i++;
            }
            // Counts down only while isTouching is true. onTouchDown sets it, and onTouchUp and
            // onTouchMove clear it, so the panel fades only while a finger rests still. The count
            // never drops below 0.
            if (this.isTouching) {
                this.tipCountdown--;
            }
            if (this.tipCountdown < 0) {
                this.tipCountdown = 0;
            }
        }
    }

    /**
     * Floating version of the selection panel for modes 1/3/5. The panel is rendered once into a
     * bitmap sized fontSize * 6 wide and reused until the selection moves.
     */
    private void drawFloatingTip(Canvas canvas) {
        if (this.tipCountdown > 0) {
            // With no selection the cached bitmap is dropped and lastDrawnIndex reset, so the next
            // selection is always redrawn.
            if (this.selectedIndex == -1) {
                if (this.cacheBitmap != null) {
                    this.cacheBitmap = null;
                }
                if (this.cacheCanvas != null) {
                    this.cacheCanvas = null;
                }
                this.lastDrawnIndex = -1;
            } else if (this.dataRows[this.selectedIndex] != null) {
                int infoX;
                this.indicatorValues[0] = PriceFormat.formatTime(this.dataRows[this.selectedIndex][0]);
                this.indicatorValues[1] = PriceFormat.formatPrice(this.dataRows[this.selectedIndex][1], this.decimalDigits);
                this.indicatorValues[2] = PriceFormat.formatChange(this.dataRows[this.selectedIndex][1], this.basePrice);
                this.indicatorValues[3] = PriceFormat.formatPrice(this.dataRows[this.selectedIndex][2], this.decimalDigits);
                this.indicatorValues[4] = String.valueOf(this.dataRows[this.selectedIndex][3]);
                this.indicatorColors[0] = -1;
                this.indicatorColors[1] = PriceFormat.getColor(this.dataRows[this.selectedIndex][1], this.basePrice);
                this.indicatorColors[2] = this.indicatorColors[1];
                this.indicatorColors[3] = PriceFormat.getColor(this.dataRows[this.selectedIndex][2], this.basePrice);
                this.indicatorColors[4] = -256;
                int rowCount = this.indicatorLabels.length - 2;
                if (this.isExtended == 1) {
                    int lastAmount;
                    this.indicatorValues[5] = String.valueOf(this.dataRows[this.selectedIndex][4]);
                    this.indicatorColors[5] = -1;
                    if (this.selectedIndex == 0) {
                        lastAmount = this.dataRows[this.selectedIndex][4] - this.prevDayValues[6];
                    } else {
                        lastAmount = this.dataRows[this.selectedIndex][4] - this.dataRows[this.selectedIndex - 1][4];
                    }
                    this.indicatorValues[6] = String.valueOf(lastAmount);
                    this.indicatorColors[6] = PriceFormat.colorOfSign(lastAmount);
                    rowCount = this.indicatorLabels.length;
                }
                // the panel goes to the side opposite the selected point
                if ((this.plotWidth * this.selectedIndex) / this.dataRows.length + 1 > this.plotWidth / 2) {
                    infoX = this.leftMargin;
                } else {
                    infoX = this.width - PriceFormat.fontSize * 6;
                }
                int tipY = this.top + this.titleHeight + 5;
                int panelHeight = (PriceFormat.fontHeight * 2 + 2) * rowCount + 4;
                // The rows are redrawn only when the selection has moved. Otherwise the cached
                // bitmap is blitted again at infoX.
                if (this.selectedIndex != this.lastDrawnIndex) {
                    // Each dimension is kept at 1 or more, since Bitmap.createBitmap rejects zero
                    // or negative sizes.
                    this.cacheBitmap = Bitmap.createBitmap(PriceFormat.fontSize * 6 - 1 <= 0 ? 1 : PriceFormat.fontSize * 6 - 1, panelHeight + 2 <= 0 ? 1 : panelHeight + 2, Bitmap.Config.ARGB_8888);
                    this.cacheCanvas = new Canvas(this.cacheBitmap);
                    this.lastDrawnIndex = this.selectedIndex;
                    sTextPaint.setColor(-16777216);
                    // The background is filled with alpha 160 so the chart shows through. The
                    // paint is back to opaque for the border and text.
                    sTextPaint.setAlpha(160);
                    sTextPaint.setStyle(Paint.Style.FILL);
                    this.cacheCanvas.drawRect(0.0f, 1.0f, (float) (PriceFormat.fontSize * 6 + infoX - 2), (float) (tipY + panelHeight + 1), sTextPaint);
                    sTextPaint.setAlpha(255);
                    sTextPaint.setColor(-6250336);
                    sTextPaint.setStyle(Paint.Style.STROKE);
                    this.cacheCanvas.drawRect(0.0f, 0.0f, (float) (PriceFormat.fontSize * 6 + 0 - 1), (float) (panelHeight + 2), sTextPaint);
                    int rowY = 2;
                    for (int i2 = 0; i2 < rowCount; i2++) {
                        sTextPaint.setColor(-1);
                        drawAlignedText(this.cacheCanvas, this.indicatorLabels[i2], 2, rowY + 1, 20);
                        rowY += PriceFormat.fontHeight;
                        sTextPaint.setColor(this.indicatorColors[i2]);
                        // Values are right-aligned at fontSize * 5 - 3, inside the bitmap's
                        // fontSize * 6 width. Labels start at x = 2.
                        drawAlignedText(this.cacheCanvas, this.indicatorValues[i2], PriceFormat.fontSize * 5 - 3, rowY + 1, 24);
                        rowY += PriceFormat.fontHeight + 2;
                    }
                }
                if (this.cacheBitmap != null) {
                    BitmapLoader.drawBitmap(this.cacheBitmap, infoX, tipY - 1, canvas);
                }
                if (this.isTouching) {
                    this.tipCountdown--;
                }
                if (this.tipCountdown < 0) {
                    this.tipCountdown = 0;
                }
            }
        }
    }

    /**
     * Patches rows whose price, second line or running volume is 0 so the lines stay continuous. A
     * forward pass copies from the previous row, a backward pass fills leading zeros from the next
     * row, and anything still zero falls back to basePrice. Column 3 is then rebuilt as per-minute
     * volume from the running totals in prices.
     */
    private void fillGaps() {
        int i;
        try {
            // The forward pass stops before the last slot. Any exception, such as reaching a null
            // neighbour, quietly ends the pass.
            for (i = 1; i < this.dataRows.length - 1; i++) {
                if (this.dataRows[i] != null) {
                    if (this.dataRows[i][1] == 0) {
                        this.dataRows[i][1] = this.dataRows[i - 1][1];
                    }
                    if (this.dataRows[i][2] == 0) {
                        this.dataRows[i][2] = this.dataRows[i - 1][2];
                    }
                    if (this.prices[i] == 0) {
                        this.prices[i] = this.prices[i - 1];
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            // Runs from the end so zeros at the start of the day take the first real value that
            // follows.
            for (i = this.dataRows.length - 2; i >= 0; i--) {
                if (this.dataRows[i] != null) {
                    if (this.dataRows[i][1] == 0) {
                        this.dataRows[i][1] = this.dataRows[i + 1][1];
                    }
                    if (this.dataRows[i][2] == 0) {
                        this.dataRows[i][2] = this.dataRows[i + 1][2];
                    }
                    if (this.prices[i] == 0) {
                        this.prices[i] = this.prices[i + 1];
                    }
                }
            }
        } catch (Exception e2) {
        }
        // A first row with no price starts both lines at basePrice.
        if (this.dataRows[0][1] == 0) {
            int[] iArr = this.dataRows[0];
            iArr[1] = this.basePrice;
            iArr[2] = this.basePrice;
        }
        // Each row gets its own try, so null rows beyond pointCount are simply skipped. For
        // running totals 100, 150, 180, the volumes become 50 and 30, and row 0 keeps its own
        // total of 100.
        for (i = this.dataRows.length - 1; i > 0; i--) {
            try {
                if (this.dataRows[i][1] == 0) {
                    this.dataRows[i][1] = this.basePrice;
                }
                if (this.dataRows[i][2] == 0) {
                    this.dataRows[i][2] = this.basePrice;
                }
                this.dataRows[i][3] = this.prices[i] - this.prices[i - 1];
            } catch (Exception e3) {
            }
        }
        this.dataRows[0][3] = this.dataRows[0][3];
    }

    /**
     * Maps a signed value into the lower panel, with leftMax at volumeTop and -|leftMin| at the
     * bottom. With leftMax 100, leftMin -50 and volumeHeight 150, zero maps to volumeTop + 100 and
     * -50 maps to the bottom. A total range of 0 is treated as 1.
     */
    private int diffToY(int diff) {
        int totalRange = this.leftMax + Math.abs(this.leftMin);
        if (totalRange == 0) {
            totalRange = 1;
        }
        return ((diff < 0 ? Math.abs(diff) + this.leftMax : this.leftMax - diff) * this.volumeHeight) / totalRange + this.volumeTop;
    }

    /**
     * Scans the filled rows for the highest and lowest of both lines and the largest per-minute
     * volume, then widens the price range to sit evenly around basePrice.
     */
    private void computeRanges() {
        if (this.dataRows != null) {
            int i;
            this.maxPrice = Integer.MIN_VALUE;
            this.minPrice = Integer.MAX_VALUE;
            this.maxVolume = Integer.MIN_VALUE;
            for (i = 0; i < this.pointCount; i++) {
                if (this.dataRows[i] != null) {
                    if (this.dataRows[i][1] > this.maxPrice) {
                        this.maxPrice = this.dataRows[i][1];
                    }
                    if (this.dataRows[i][1] < this.minPrice) {
                        this.minPrice = this.dataRows[i][1];
                    }
                    if (this.dataRows[i][2] > this.maxPrice) {
                        this.maxPrice = this.dataRows[i][2];
                    }
                    if (this.dataRows[i][2] < this.minPrice) {
                        this.minPrice = this.dataRows[i][2];
                    }
                    if (this.dataRows[i][3] > this.maxVolume) {
                        this.maxVolume = this.dataRows[i][3];
                    }
                }
            }
            if (this.adjustType == 0) {
                // With adjustType 0 the range is rounded up to a whole percent of basePrice. For
                // basePrice 1000 and extremes 1032 and 990, the largest distance is 32 and the
                // percent is 3 + 1 = 4, giving a range from 960 to 1040. A basePrice of 0 gives a
                // range from 0 to 2.
                i = Math.max(Math.abs(this.maxPrice - this.basePrice), Math.abs(this.minPrice - this.basePrice));
                if (this.basePrice == 0) {
                    this.maxPrice = 2;
                    this.minPrice = 0;
                } else {
                    int precent = ((i * 100) / this.basePrice) + 1;
                    this.maxPrice = this.basePrice + ((this.basePrice * precent) / 100);
                    this.minPrice = this.basePrice - ((precent * this.basePrice) / 100);
                }
            } else {
                // Otherwise the limits from setHighLow are used, centred on basePrice and kept at
                // least 2 away from it.
                this.maxPrice = this.fixedMax;
                this.minPrice = this.fixedMin;
                i = Math.max(Math.abs(this.maxPrice - this.basePrice), Math.abs(this.minPrice - this.basePrice));
                if (i < 2) {
                    i = 2;
                }
                this.maxPrice = this.basePrice + i;
                this.minPrice = this.basePrice - i;
            }
            // maxVolume of at least 2 keeps volumeToY from dividing by zero on a day with no
            // volume.
            if (this.maxVolume < 2) {
                this.maxVolume = 2;
            }
        }
    }

    /**
     * A value of 120 reaches (priceHeight / 4 - 2) above the middle of the price band, and
     * negative values go below it. Unlike priceToY, the result already includes top.
     */
    private int percentToY(int pct) {
        return this.top + this.titleHeight + (this.priceHeight >> 1) - ((this.priceHeight >> 2) - 2) * pct / 120;
    }

    /**
     * Same layout as diffToY for volumeSeries, with 2 pixels of padding at the top and bottom of
     * the panel.
     */
    private int amountToY(int vol) {
        int totalRange = this.maxVolumeValue + Math.abs(this.minVolumeValue);
        if (totalRange == 0) {
            totalRange = 1;
        }
        return (((this.volumeHeight - 4) * (vol < 0 ? Math.abs(vol) + this.maxVolumeValue : this.maxVolumeValue - vol)) / totalRange) + (this.volumeTop + 2);
    }

    /**
     * Linear map with minOrderValue at the bottom of the panel and maxOrderValue at the top. With
     * min 0, max 200 and volumeHeight 100, a value of 50 sits 25 px above the bottom.
     */
    private int orderToY(int val) {
        int totalRange = this.maxOrderValue - this.minOrderValue;
        if (totalRange == 0) {
            totalRange = 1;
        }
        return (this.volumeTop + this.volumeHeight) - ((this.volumeHeight * (val - this.minOrderValue)) / totalRange);
    }

    /**
     * Recomputes band geometry, touch areas, header buttons and drawable bounds for the current
     * chartType and size. onLayoutChanged and setDisplayMode call it, and it marks the tip
     * rectangle for rebuilding.
     */
    public void layout() {
        this.needsRebuild = true;
        if (this.chartType == 0 || this.chartType == 2 || this.chartType == 4) {
            // The title height scales with densityDpi, and the label margin is five font sizes
            // wide.
            this.titleHeight = (AppState.densityDpi * 36) / 100;
            this.leftMargin = PriceFormat.fontSize * 5;
            this.plotWidth = this.width - this.leftMargin;
            this.touchWidth = this.plotWidth;
            this.touchOriginX = this.leftMargin;
            if (this.chartType == 0 || this.chartType == 4) {
                // Without a lower panel the price band takes two thirds of the space under the
                // title, and the volume band takes the rest.
                this.priceHeight = (((this.height - this.titleHeight) - 5) * 2) / 3;
                this.priceTop = (this.titleHeight + this.priceHeight) + 1;
                this.gapHeight = this.height - this.priceTop;
                this.gapHeight--;
                this.chartRect = new ScreenRect(this.left + this.leftMargin, this.top + this.titleHeight, this.plotWidth, (this.priceTop + this.gapHeight) - this.titleHeight);
                this.sideRect = null;
            } else {
                // With a lower panel the price band takes about half. The volume band is half the
                // price band, and the panel fills the remaining height less one font-height
                // caption row.
                this.priceHeight = (((this.height - this.titleHeight) - 5) * 1) / 2;
                this.priceHeight += 2;
                this.priceTop = (this.titleHeight + this.priceHeight) + 1;
                this.gapHeight = this.priceHeight / 2;
                // volumeTop includes top, unlike priceTop. Code that uses it must not add top
                // again.
                this.volumeTop = (((this.top + this.titleHeight) + this.priceHeight) + this.gapHeight) + 1;
                this.volumeTop += PriceFormat.fontHeight;
                this.volumeHeight = (this.height - this.priceTop) - this.gapHeight;
                this.volumeHeight -= PriceFormat.fontHeight;
                this.chartRect = new ScreenRect(this.left + this.leftMargin, this.top + this.titleHeight, this.plotWidth, (this.volumeTop + this.volumeHeight) - this.titleHeight);
                this.sideRect = new ScreenRect(this.left + this.leftMargin, this.volumeTop, this.plotWidth, this.volumeHeight);
            }
            // The header widths are fixed percentages of AppState.screenWidthPx, and the two arrow
            // buttons sit labelGap apart.
            int titleWidth = (AppState.screenWidthPx * 230) / 100;
            this.thirdWidth = (AppState.screenWidthPx * 45) / 100;
            this.labelGap = ((titleWidth >> 1) - 4) - (AppState.bitmapCellI.getWidth() << 1);
            this.halfWidth = titleWidth >> 1;
            this.prevButton = new ScreenRect(this.left + 2, this.top, AppState.bitmapCellI.getWidth(), this.titleHeight);
            this.nextButton = new ScreenRect(this.left + 2 + AppState.bitmapCellI.getWidth() + this.labelGap, this.top, AppState.bitmapCellJ.getWidth(), this.titleHeight);
        } else if (this.chartType == 1 || this.chartType == 3 || this.chartType == 5) {
            this.titleHeight = AppState.columnWidth;
            this.leftMargin = 2;
            this.plotWidth = this.width - this.leftMargin;
            this.touchWidth = this.plotWidth;
            // The narrow-margin modes let touches map from the view's left edge across plotWidth.
            this.touchOriginX = this.left;
            if (this.chartType == 1 || this.chartType == 5) {
                this.priceHeight = (((this.height - this.titleHeight) - 5) * 2) / 3;
                this.priceTop = (this.titleHeight + this.priceHeight) + 1;
                this.gapHeight = (this.height - this.priceTop) - 1;
                this.chartRect = new ScreenRect(this.touchOriginX, this.top + this.titleHeight, this.width, (this.priceTop + this.gapHeight) - this.titleHeight);
                this.sideRect = null;
            } else {
                this.priceHeight = (((this.height - this.titleHeight) - 5) * 1) / 2;
                this.priceHeight += 2;
                this.priceTop = (this.titleHeight + this.priceHeight) + 1;
                this.gapHeight = this.priceHeight / 2;
                this.volumeTop = (((this.top + this.titleHeight) + this.priceHeight) + this.gapHeight) + 1;
                this.volumeTop += PriceFormat.fontHeight;
                this.volumeHeight = (this.height - this.priceTop) - this.gapHeight;
                this.volumeHeight -= PriceFormat.fontHeight;
                this.chartRect = new ScreenRect(this.left + this.leftMargin, this.top + this.titleHeight, this.plotWidth, (this.volumeTop + this.volumeHeight) - this.titleHeight);
                this.sideRect = new ScreenRect(this.left + this.leftMargin, this.volumeTop, this.plotWidth, this.volumeHeight);
                this.extraHeight = (((this.height - this.titleHeight) - 5) * 2) / 3;
            }
            this.leftWidth = (AppState.screenWidthPx * 120) / 100;
            this.rightWidth = (AppState.screenWidthPx * 200) / 100;
            int headerY = this.top;
            if (this.chartType == 3) {
                headerY = this.top - AppState.buttonNo.getHeight();
            }
            // The buttons are placed in the header strip, starting just past leftWidth and ending
            // rightWidth further right.
            this.prevButton = new ScreenRect((this.left + this.leftWidth) + 4, headerY, AppState.bitmapCellI.getWidth(), this.titleHeight);
            this.nextButton = new ScreenRect((((this.left + this.leftWidth) + this.rightWidth) - 4) - AppState.bitmapCellJ.getWidth(), headerY, AppState.bitmapCellJ.getWidth(), this.titleHeight);
            // These modes drop both header boxes, so the box branches below and the box hit tests
            // in onTouchUp do not apply.
            this.leftBox = null;
            this.rightBox = null;
        } else if (this.chartType == 6) {
            // Mode 6 moves only the buttons and keeps the previous leftWidth and rightWidth.
            int btnY = this.top;
            this.prevButton = new ScreenRect(this.left + this.leftWidth + 4, btnY, AppState.bitmapCellI.getWidth(), this.titleHeight);
            this.nextButton = new ScreenRect((((this.left + this.leftWidth) + this.rightWidth) - 4) - AppState.bitmapCellJ.getWidth(), btnY, AppState.bitmapCellJ.getWidth(), this.titleHeight);
        }
        // Boxes made earlier by createLeftBox or createRightBox are rebuilt here at the current
        // position. The left box takes precedence over the right one.
        if (this.leftBox != null) {
            this.leftWidth = (AppState.screenWidthPx * 230) / 100;
            this.rightWidth = (AppState.screenWidthPx * 45) / 100;
            this.thirdWidth = (AppState.screenWidthPx * 45) / 100;
            this.labelGap = ((this.leftWidth >> 1) - 4) - (AppState.bitmapCellI.getWidth() << 1);
            this.halfWidth = this.leftWidth >> 1;
            int boxX = this.left + this.leftWidth;
            int buttonHeight = this.titleHeight;
            this.leftBox = new ScreenRect(boxX, this.top, this.rightWidth, buttonHeight);
            this.rightBox = new ScreenRect(this.rightWidth + boxX, this.top, this.thirdWidth, buttonHeight);
        } else if (this.rightBox != null) {
            this.leftWidth = (AppState.screenWidthPx * 275) / 100;
            this.rightWidth = (AppState.screenWidthPx * 45) / 100;
            this.thirdWidth = 0;
            int offset = (AppState.screenWidthPx * 230) / 100;
            this.labelGap = ((offset >> 1) - 4) - (AppState.bitmapCellI.getWidth() << 1);
            this.halfWidth = this.leftWidth - (offset >> 1);
            int buttonHeight = this.titleHeight;
            this.rightBox = new ScreenRect(this.left + this.leftWidth, this.top, this.rightWidth, buttonHeight);
        } else {
            this.leftWidth = (AppState.screenWidthPx * 120) / 100;
            this.rightWidth = (AppState.screenWidthPx * 200) / 100;
        }
        int drawY = this.top;
        if (this.chartType == 3) {
            drawY = this.top - AppState.buttonNo.getHeight();
        }
        // These drawables are shared through AppState, so these bounds hold for any other view
        // that draws them until they are set again.
        if (this.hostScreen.orientation == 0) {
            AppState.drawableButtonSelected.setBounds(this.left, drawY + 1, this.left + this.leftWidth, (this.titleHeight + drawY) - 2);
            AppState.drawableButtonNormal.setBounds(this.left, drawY + 1, this.left + this.leftWidth, (this.titleHeight + drawY) - 2);
            AppState.drawableTabSelected.setBounds(this.left, drawY + 1, this.left + this.leftWidth, (this.titleHeight + drawY) - 2);
        }
        AppState.drawableTabNormal.setBounds(this.left, drawY, AppState.menuPadding, this.titleHeight + drawY);
    }

    /**
     * Android key codes 21 and 22 (D-pad left and right) move the selection by one minute.
     * selectIndex clamps the upper end, and the lower end is clamped to 0 here.
     */
    @Override
    public void onKeyDown(int keyCode) {
        if (this.chartType != 6) {
            this.keyCode = keyCode;
            switch (this.keyCode) {
                case 21:
                    selectIndex(selectedIndex - 1 < 0 ? 0 : selectedIndex - 1);
                    return;
                case 22:
                    selectIndex(selectedIndex + 1);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Hit tests run in a fixed order: header boxes, then arrow buttons, then the tip icon, then
     * the lower panel (mode 3 only), then the chart, which selects the touched minute. Mode 6
     * checks only the buttons.
     */
    @Override
    public void onTouchUp(int xOrg, int y) {
        this.isTouching = false;
        if (this.chartType == 6) {
            if (this.prevButton != null && this.prevButton.containsPoint(xOrg, y)) {
                ((MinuteScreen) this.hostScreen).switchStock(1);
            } else if (this.nextButton != null && this.nextButton.containsPoint(xOrg, y)) {
                ((MinuteScreen) this.hostScreen).switchStock(0);
            }
        } else if (this.leftBox != null && this.leftBox.containsPoint(xOrg, y)) {
            ((MinuteScreen) this.hostScreen).openLevel2Menu();
        } else if (this.rightBox != null && this.rightBox.containsPoint(xOrg, y)) {
            ((MinuteScreen) this.hostScreen).openKline(0);
        } else if (this.prevButton != null && this.prevButton.containsPoint(xOrg, y)) {
            ((MinuteScreen) this.hostScreen).switchStock(1);
        } else if (this.nextButton != null && this.nextButton.containsPoint(xOrg, y)) {
            ((MinuteScreen) this.hostScreen).switchStock(0);
        } else if (this.tipRect != null && this.tipRect.containsPoint(xOrg, y)) {
            // Builds a relative page path from the first two characters of the stock code, a slash
            // and the rest of the code, with a key-time query. It opens in BrowserScreen, so the
            // code must be at least 2 characters.
            String url = new StringBuilder(String.valueOf(this.stockCode.substring(0, 2)))
                    .append("/")
                    .append(this.stockCode.substring(2, this.stockCode.length()))
                    .append("/index_gaoduan.html?keytime=").append(Utils.getKeyTime())
                    .toString();
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", url);
            bundle.putString("names", this.stockName);
            this.hostScreen.startScreen(BrowserScreen.class, bundle);
        } else if (this.chartType == 3 && this.sideRect != null && this.sideRect.containsPoint(xOrg, y)) {
            // The mode value is incremented and the tab passed on is that value modulo 3, so from
            // mode 2 the tab becomes 0.
            int tab = ++this.sideMode % 3;
            ((MinuteScreen) this.hostScreen).selectTab(tab);
        } else if (this.chartRect.containsPoint(xOrg, y)) {
            // Maps touch x to a slot in proportion to the full day. With 241 slots, touchWidth 482
            // and x 100 past the origin, the index is 50.
            int index = ((xOrg - this.touchOriginX) * this.dataRows.length) / this.touchWidth;
            selectIndex(index < 0 ? 0 : index);
        }
    }

    /**
     * drawHeader reads slots 0 and 1 for the high and low values, matching statValues from
     * setPriceTexts.
     */
    public void setPriceColors(int color0, int color1, int color2, int color3) {
        this.statColors = new int[4];
        this.statColors[0] = color0;
        this.statColors[1] = color1;
        this.statColors[2] = color2;
        this.statColors[3] = color3;
    }

    /**
     * Parses one minute reply. The first reply fills dataRows from row 0, and a later reply
     * overwrites from the last held row with its first minute's time code, or appends if there is
     * none. Any exception, such as a short buffer, is swallowed, and fields already updated keep
     * their new values.
     */
    public void loadMinuteData(int stateId, byte[] data, byte pointScale) {
        try {
            DataReader reader = new DataReader(data);
            int[][] tmp_items;
            this.decimalDigits = pointScale;
            // The header holds a flag byte, two ignored bytes, a short trade date and a short row
            // count. The trade date is also published to AppState.dataVersion.
            this.isExtended = reader.readByte();
            reader.readByte();
            reader.readByte();
            this.tradeDate = reader.readShort();
            this.minuteCount = reader.readShort();
            AppState.dataVersion = this.tradeDate;
            // When connectState is 2 the reply carries a session table: a period length in
            // minutes, then start and end times as HHMM shorts. The table sets maxMinutes.
            if (AppState.connectState == 2) {
                // sum the trading sessions, each counted in sampling periods
                int kType = reader.readByte();
                int cycle = reader.readShort();
                int times = 0;
                for (int i2 = 0; i2 < cycle; i2++) {
                    int mStart = reader.readShort();
                    int mEnd = reader.readShort();
                    int sh = hourOf(mStart);
                    int eh = hourOf(mEnd);
                    int sm = minuteOf(mStart);
                    int em = minuteOf(mEnd);
                    // A same-day session 0930-1130 gives 120 minutes. A session with start hour
                    // past end hour wraps midnight, so 2100-0230 gives 60 + 120 + 30 + 120 = 330.
                    // The minutes are divided by the period and summed.
                    times = (sh <= eh ? em - sm + (eh - sh) * 60 : 60 - sm + (23 - sh) * 60 + (em + eh * 60)) / kType + times;
                }
                // A negative sum falls back to 241 before the final increment.
                if (times < 0) {
                    times = 241;
                }
                // One extra slot because a span of N periods has N + 1 endpoints, so 240 minutes
                // give 241 slots.
                times++;
                this.maxMinutes = times;
                this.minuteCount = this.minuteCount >= this.maxMinutes ? this.maxMinutes : this.minuteCount;
                // The arrays are reallocated only when the slot count changes. Otherwise the rows
                // already held stay in place.
                if (this.dataRows == null || this.dataRows.length != this.maxMinutes) {
                    allocateRows(this.maxMinutes);
                }
            }
            if (this.minuteCount == 0) {
            }
            if (this.isExtended == 1) {
                tmp_items = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.minuteCount, 5});
            } else {
                tmp_items = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.minuteCount, 4});
            }
            for (int row = 0; row < tmp_items.length; row++) {
                // The wire order is time, price, running volume, second line and, when extended,
                // the fifth value. Running volume goes to column 3, ahead of column 2.
                tmp_items[row][0] = reader.readInt();
                tmp_items[row][1] = reader.readInt();
                tmp_items[row][3] = reader.readInt();
                tmp_items[row][2] = reader.readInt();
                if (this.isExtended == 1) {
                    tmp_items[row][4] = reader.readInt();
                }
                // On the first reply the running volumes are stored as rows are read. A merge
                // stores them after the offset is known.
                if (this.pointCount == 0) {
                    this.prices[row] = tmp_items[row][3];
                }
            }
            int length = tmp_items.length;
            if (length > 0) {
                if (this.pointCount == 0) {
                    System.arraycopy(tmp_items, 0, this.dataRows, 0, length);
                    this.pointCount = length;
                    fillGaps();
                    return;
                }
                // If rows 0..99 are held and the reply starts at row 99's minute, copying starts
                // at 99 and pointCount becomes 99 plus the reply length.
                int minute = tmp_items[0][0];
                this.insertOffset = this.pointCount;
                for (int time = this.pointCount - 1; time >= 0; time--) {
                    if (this.dataRows[time][0] == minute) {
                        this.insertOffset = time;
                        break;
                    }
                }
                System.arraycopy(tmp_items, 0, this.dataRows, this.insertOffset, length);
                // the running volumes go where their minutes went: a reply may start before the last minute held
                for (int row = 0; row < length; row++) {
                    this.prices[this.insertOffset + row] = tmp_items[row][3];
                }
                this.pointCount = this.insertOffset + length;
                fillGaps();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onLayoutChanged(ScreenRect rect) {
        super.onLayoutChanged(rect);
        layout();
    }

    public void setStock(String code, String name) {
        this.stockCode = code;
        this.stockName = name;
    }

    public void setPriceTexts(String high, String low, String volume, String amount) {
        this.statValues = new String[4];
        this.statValues[0] = high;
        this.statValues[1] = low;
        this.statValues[2] = volume;
        this.statValues[3] = amount;
    }

    /**
     * Reads a short count, then one int per row into column 0. Column 1 is each row's change from
     * the row before, which also widens leftMax and leftMin. The first reply starts at row 0, and
     * later ones overwrite from insertOffset.
     */
    public void setBigInflow(byte[] data) {
        DataReader reader = new DataReader(data);
        int[][] tmp_items = (int[][]) Array.newInstance(Integer.TYPE, new int[]{reader.readShort(), 2});
        for (int i = 0; i < tmp_items.length; i++) {
            tmp_items[i][0] = reader.readInt();
        }
        int kType = tmp_items.length;
        if (kType <= 0) {
            return;
        }
        int base = this.leftSeries == null ? 0 : this.insertOffset;
        if (this.leftSeries == null) {
            // Capacity is fixed at 241 rows whatever maxMinutes is.
            this.leftSeries = (int[][]) Array.newInstance(Integer.TYPE, new int[]{241, 2});
            System.arraycopy(tmp_items, 0, this.leftSeries, 0, kType);
        } else {
            System.arraycopy(tmp_items, 0, this.leftSeries, this.insertOffset, kType);
        }
        // Row 0 has no predecessor, so its change stays 0. Later replies recompute changes only
        // for the rows they wrote.
        for (int i2 = Math.max(base, 1); i2 < base + kType; i2++) {
            this.leftSeries[i2][1] = this.leftSeries[i2][0] - this.leftSeries[i2 - 1][0];
            this.leftMax = Math.max(this.leftMax, this.leftSeries[i2][1]);
            this.leftMin = Math.min(this.leftMin, this.leftSeries[i2][1]);
        }
    }

    public void setPrevDayValues(int[] lastV) {
        this.prevDayValues = lastV;
    }

    public int getMinuteCount() {
        return this.minuteCount;
    }

    /** The minute index to ask for next: the last one held, which may still be filling. */
    public int getRequestPosition() {
        return this.pointCount == 0 ? 0 : this.pointCount - 1;
    }

    @Override
    public void onKeyUp(int keyCode) {
        this.keyCode = 0;
    }

    @Override
    public void onTouchDown(int xOrg, int y) {
        this.isTouching = true;
    }

    /**
     * Reads a short count and that many ints. The range tracked by maxVolumeValue and
     * minVolumeValue keeps growing across replies and starts at 0, so it always includes zero.
     */
    public void setBigOutflow(byte[] data) {
        DataReader reader = new DataReader(data);
        int[] tmp_items = new int[reader.readShort()];
        for (int i = 0; i < tmp_items.length; i++) {
            tmp_items[i] = reader.readInt();
            this.maxVolumeValue = Math.max(this.maxVolumeValue, tmp_items[i]);
            this.minVolumeValue = Math.min(this.minVolumeValue, tmp_items[i]);
        }
        int kType = tmp_items.length;
        if (kType <= 0) {
            return;
        }
        if (this.volumeSeries == null) {
            this.volumeSeries = new int[241];
            System.arraycopy(tmp_items, 0, this.volumeSeries, 0, kType);
            return;
        }
        System.arraycopy(tmp_items, 0, this.volumeSeries, this.insertOffset, kType);
    }

    /**
     * The first non-empty array is taken as is. Later arrays are copied in at insertOffset, in a
     * new array whose length is the old length plus the new one.
     */
    public void setBreadthData(int[] arr) {
        if (this.extraSeries == null || this.extraSeries.length == 0) {
            this.extraSeries = arr;
        } else if (arr != null && arr.length > 0) {
            int[] newArr = new int[(this.extraSeries.length + arr.length)];
            System.arraycopy(this.extraSeries, 0, newArr, 0, this.extraSeries.length);
            System.arraycopy(arr, 0, newArr, this.insertOffset, arr.length);
            this.extraSeries = newArr;
        }
    }

    public int getTotalVolume() {
        return this.dataCount;
    }

    /**
     * Replaces both per-minute arrays with empty ones of the given size. Rows are created by
     * loadMinuteData.
     */
    public void allocateRows(int size) {
        this.dataRows = new int[size][];
        this.prices = new int[size];
    }

    /**
     * Dragging over the chart moves the selection with the same x-to-index mapping as a tap.
     */
    @Override
    public void onTouchMove(int xOrg, int y) {
        this.isTouching = false;
        if (this.chartType != 6 && this.chartRect.containsPoint(xOrg, y)) {
            int index = ((xOrg - this.touchOriginX) * this.dataRows.length) / this.touchWidth;
            selectIndex(index >= 0 ? index : 0);
        }
    }

    /**
     * Reads a short count and then pairs of ints. The maximum covers both columns across all
     * replies, and the very first value seeds the minimum so it is not tied to 0.
     */
    public void setCancelData(byte[] data) {
        DataReader reader = new DataReader(data);
        int[][] tmp_items = (int[][]) Array.newInstance(Integer.TYPE, new int[]{reader.readShort(), 2});
        for (int i = 0; i < tmp_items.length; i++) {
            int val0 = reader.readInt();
            int val1 = reader.readInt();
            tmp_items[i][0] = val0;
            tmp_items[i][1] = val1;
            this.maxOrderValue = Math.max(this.maxOrderValue, tmp_items[i][0]);
            this.maxOrderValue = Math.max(this.maxOrderValue, tmp_items[i][1]);
            if (i == 0 && this.orderSeries == null) {
                this.minOrderValue = tmp_items[i][0];
            } else {
                this.minOrderValue = Math.min(this.minOrderValue, tmp_items[i][0]);
                this.minOrderValue = Math.min(this.minOrderValue, tmp_items[i][1]);
            }
        }
        int kType = tmp_items.length;
        if (kType <= 0) {
            return;
        }
        if (this.orderSeries == null) {
            this.orderSeries = (int[][]) Array.newInstance(Integer.TYPE, new int[]{241, 2});
            System.arraycopy(tmp_items, 0, this.orderSeries, 0, kType);
            return;
        }
        System.arraycopy(tmp_items, 0, this.orderSeries, this.insertOffset, kType);
    }

    /**
     * Sets the header widths for a single right box. layout() repeats the same sizes when it
     * rebuilds the box.
     */
    public void createRightBox() {
        this.leftWidth = (AppState.screenWidthPx * 275) / 100;
        this.rightWidth = (AppState.screenWidthPx * 45) / 100;
        this.thirdWidth = 0;
        int offset = (AppState.screenWidthPx * 230) / 100;
        this.labelGap = ((offset >> 1) - 4) - (AppState.bitmapCellI.getWidth() << 1);
        this.halfWidth = this.leftWidth - (offset >> 1);
        this.rightBox = new ScreenRect(this.left + this.leftWidth, this.top, this.rightWidth, this.titleHeight);
    }

    public void setAdjustType(int adjustType) {
        this.adjustType = adjustType;
    }

    /**
     * Sets the header widths for the three-part header. layout() rebuilds the left box and the
     * right box that follows it.
     */
    public void createLeftBox() {
        this.leftWidth = (AppState.screenWidthPx * 230) / 100;
        this.rightWidth = (AppState.screenWidthPx * 45) / 100;
        this.thirdWidth = (AppState.screenWidthPx * 45) / 100;
        this.labelGap = ((this.leftWidth >> 1) - 4) - (AppState.bitmapCellI.getWidth() << 1);
        this.halfWidth = this.leftWidth >> 1;
        this.leftBox = new ScreenRect(this.left + this.leftWidth, this.top, this.thirdWidth, this.titleHeight);
    }

    /**
     * Changing the mode relayouts at once, because every band and touch area depends on it.
     */
    public void setDisplayMode(int type) {
        this.chartType = type;
        layout();
    }

    /**
     * These limits are used by computeRanges only when adjustType is nonzero.
     */
    public void setHighLow(int max, int min) {
        this.fixedMax = max;
        this.fixedMin = min;
    }

    public int getTradeDate() {
        return this.tradeDate;
    }

    public void setKlinePage(int mode) {
        this.sideMode = mode;
    }

    public int getDisplayMode() {
        return this.chartType;
    }

    public void setVolume(int count) {
        this.dataCount = count;
    }

    public void setBasePrice(int price) {
        this.basePrice = price;
    }

    public int[][] getFirstPageData() {
        return this.leftSeries;
    }

    /**
     * A nonzero value replaces the last row's price in the header. Zero falls back to the data.
     */
    public void setLastPrice(int val) {
        this.highlightValue = val;
    }

    public int[] getSecondPageData() {
        return this.volumeSeries;
    }

    /**
     * Ignored while no rows are loaded. Indexes past the last filled row are clamped to it, and a
     * negative index hides the crosshair and panel.
     */
    public void selectIndex(int index) {
        if (this.pointCount != 0) {
            if (index >= this.pointCount - 1) {
                index = this.pointCount - 1;
            }
            this.selectedIndex = index;
            if (index >= 0) {
                // Shows the selection for 30 drawn frames while a finger rests still on the chart.
                this.tipCountdown = 30;
            } else {
                this.tipCountdown = 0;
            }
        }
    }

    public int[][] getThirdPageData() {
        return this.orderSeries;
    }

    public void stop() {
        this.tipIcon = null;
    }

    public void setFocusCode(int focusCode) {
        this.focusCode = focusCode;
    }

    /**
     * Reads the hour from an HHMM value: 1130 gives 11, and minuteOf gives 30.
     */
    public int hourOf(int v) {
        return v / 100;
    }

    /**
     * Reuses the two Path objects across frames, creating them only on first use.
     */
    public void resetPaths() {
        if (this.pricePath == null) {
            this.pricePath = new Path();
        } else {
            this.pricePath.reset();
        }
        if (this.avgPath == null) {
            this.avgPath = new Path();
        } else {
            this.avgPath.reset();
        }
    }

    public int minuteOf(int v) {
        return v % 100;
    }

    /**
     * Clips to the chart's region, which in mode 3 is extended upward by the button height for the
     * lifted header. It then draws in order: grid, tip icon, header, and, once there is data,
     * ranges, curves, labels, lower panel text, crosshair and selection panel.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BitmapLoader.rectPaint.setTextSize(AppState.maxPoints);
        canvas.save();
        if (this.chartType == 0) {
            BitmapLoader.clipRect(this.left, this.top - 15, this.width + 20, this.height + 15, canvas);
        } else if (this.chartType == 3) {
            BitmapLoader.clipRect(this.left, this.top - AppState.buttonNo.getHeight(), AppState.menuPadding, this.height + AppState.buttonNo.getHeight(), canvas);
        } else {
            BitmapLoader.clipRect(this.left, this.top, AppState.menuPadding, this.height, canvas);
        }
        // Mode 6 draws only the header.
        if (this.chartType == 6) {
            drawHeader(canvas);
            return;
        }

        if (this.chartType == 0 || this.chartType == 2 || this.chartType == 4) {
            drawGrid(canvas);
            drawTipBox(canvas);
            drawHeader(canvas);
            if (this.pointCount == 0) {
                return;
            }
            computeRanges();
            drawMinuteCurves(canvas);
            drawPriceLines(canvas);
            drawBottomInfo(canvas);
            drawSelectionLine(canvas);
            drawInfoPanel(canvas);
        } else if (this.chartType == 1 || this.chartType == 3 || this.chartType == 5) {
            drawGrid(canvas);
            drawTipBox(canvas);
            drawHeader(canvas);
            if (this.pointCount == 0) {
                return;
            }
            // Once the middle slot holds data the line has reached the chart's centre, so
            // right-edge labels would overlap it. Labels move to the left for the rest of the
            // view's life.
            if (this.dataRows[this.dataRows.length / 2] != null) {
                this.wideLabels = false;
            }
            computeRanges();
            drawMinuteCurves(canvas);
            drawPriceLines(canvas);
            drawBottomInfo(canvas);
            drawSelectionLine(canvas);
            drawFloatingTip(canvas);
        }
        // The hint icon appears only while AppState.showTitle is set and the host orientation is
        // 0. It is centred in the area under the title and counts down hintFrames, then clears the
        // shared flag so it is not shown again.
        if (this.hostScreen.orientation == 0 && this.hintFrames > 0 && AppState.showTitle) {
            int wi = this.tipIcon.getWidth();
            int hi = this.tipIcon.getHeight();
            int xi = (AppState.menuPadding - wi) >> 1;
            int yi = this.top + this.titleHeight + ((this.height - this.titleHeight - hi) >> 1);
            BitmapLoader.saveAndClip(xi, yi, wi, hi, canvas);
            BitmapLoader.drawBitmap(this.tipIcon, xi, yi, canvas);
            canvas.restore();
            this.hintFrames--;
            if (this.hintFrames <= 0) {
                AppState.showTitle = false;
            }
        }
        canvas.restore();
    }
}
