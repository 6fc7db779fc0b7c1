/*
 * Parses binary replies into bars and side data, and draws the candle chart with a chosen lower
 * panel. setKlineData keeps the received bars in rawBars. rebuild copies them into bars with the
 * rights offsets added, hands them and any notice or research marks to the KlineChart, and
 * computes the indicator lines through the nested Indicators. onLayoutChanged must run before any
 * drawing or touch: it sets chartArea, upperArea and lowerArea, and until then onDraw draws
 * nothing. The touch and key handlers move a 1-based cursor, which both the info line and the
 * indicator value texts follow.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.view.KlineScreen;
import com.dongfangzq.dzh.R;

import java.util.Locale;
import java.util.Vector;

/**
 * KlineScreen's chart: an info line, the candles (drawn by KlineChart) and below them the chosen
 * indicator: 0-8 VOL, MACD, KDJ, RSI, BIAS, CCI, WR, DMA, BOLL computed from the bars, 9-13 the
 * overview, notice, research, holder and volume data; 100 hides the lower part. Replies it reads
 * (all LE, str = u16 length + UTF-8, dates yyyymmdd, minute bars mmddHHMM, prices with the
 * decimals of 2939):
 * 2944: u8 period, i32 position, u16 n, n bars oldest first of {i32 date, i32 open, i32 high,
 * i32 low, i32 close, i32 volume}. A one-bar reply at the shown position updates the last bar or
 * adds a newer one; any other reply replaces the bars.
 * 2958 (read by KlineScreen): per ex-right date a price and a volume offset added to the bars
 * before that date for rights mode 1, to the bars from that date on for mode 2.
 * 2918: u16 n, n x {str title, str text}. 2919: u16 n, n x {i32 date, str title}.
 * 2920: u16 n, n x {i32 date, str title, str source}. Notices and research are also marked on
 * the candles. 2928: u16 n, n x {i32 date, i32 holders, i32 shares per holder}.
 * 2933: u16 n, n x i32 value (one per bar, the last for the newest bar asked for), then u16 m,
 * m x i32 position of a bar that stands out (counted back from the newest, as 2944 positions).
 */
public class KlineChartView extends ChartBaseView {
    /**
     * Colour of each indicator line by its index k. The line's value text uses the same colour.
     */
    private static final int[] LINE_COLORS = {0xFFFFFFFF, 0xFFFFFF00, 0xFFFF00FF, 0xFF00FF00};
    public boolean dataChanged;
    public boolean focused;
    /**
     * setKlineData sets this to true. While it is false, onDraw skips the whole lower panel.
     */
    public boolean chartActive = true;
    public ScreenRect chartArea;
    public ScreenRect upperArea;
    public ScreenRect lowerArea;
    /**
     * Not final, because clearData swaps in a fresh KlineChart to drop its state.
     */
    private KlineChart candles = new KlineChart();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] techNames;
    private final String[] featureNames;
    private final String[] infoLabels;
    private String code = "";
    private String name = "";
    private int category;
    private int decimals;
    /**
     * Replies whose period byte differs from this value are ignored by setKlineData.
     */
    private int period = 7;
    private boolean shortPeriod;
    private int rightsMode;
    private int indicator;
    /**
     * Only mode 6 lets a finger move drag the cursor. pause puts it back to 6.
     */
    private int touchMode = 6;
    /**
     * 1-based index into bars, where 0 means no cursor. Keep this in mind wherever it is used as
     * an array index.
     */
    private int cursor;
    private boolean released;
    private long date;
    private int preClose;
    private int latestPrice;
    private int high;
    private int low;
    /**
     * Bars as received, each row {date, open, high, low, close, volume}. bars holds the copies
     * with the rights offsets added.
     */
    private int[][] rawBars = new int[0][];
    private int[][] bars = new int[0][];
    /**
     * Position of the last full reply. A one-bar reply is merged only when it carries this same
     * position.
     */
    private int windowPosition;
    /**
     * Parallel arrays with one entry per ex-right date, filled by setRights.
     */
    private int[] rightDates;
    private int[] rightPrices;
    private int[] rightVolumes;
    /**
     * Indicator lines, each with one value per bar (NaN where not yet defined). Null for
     * indicators 9 and up.
     */
    private double[][] lines;
    /**
     * Column-wise text tables as built by readTexts.
     */
    private String[][] overviewData;
    private String[][] noticeData;
    private String[][] researchData;
    /**
     * Rows of {date, holders, shares per holder}.
     */
    private int[][] holdersData;
    private int[] volumeData;
    private final Vector<Integer> volumePositions = new Vector<Integer>();

    public KlineChartView(Context context) {
        super(context);
        Resources res = context.getResources();
        techNames = res.getStringArray(R.array.minutekline_menu_array_4);
        featureNames = res.getStringArray(R.array.minutekline_menu_array_3);
        infoLabels = res.getStringArray(R.array.kline_info_labels);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /** An info line on top, two thirds of the rest for the candles, and the indicator below. */
    @Override
    public void onLayoutChanged(ScreenRect rect) {
        super.onLayoutChanged(rect);
        int line = PriceFormat.fontHeight + 4;
        chartArea = rect;
        // Example with a height of 400 and a line of 24: the candles get (400 - 24) * 2 / 3 = 250
        // pixels below the info line.
        upperArea = new ScreenRect(left, top + line, width, (height - line) * 2 / 3);
        // One line is left between the two areas. The indicator name and its current values are
        // drawn there, just above lowerArea.top.
        int lowerTop = upperArea.top + upperArea.height + line;
        lowerArea = new ScreenRect(left, lowerTop, width, top + height - lowerTop);
        candles.setArea(upperArea);
        candles.layout();
        postInvalidate();
    }

    /** How many bars fit the candle area. */
    public int getRequestCount() {
        // At least 1, so a request never asks for zero bars, even before the KlineChart is laid
        // out.
        return Math.max(1, candles.visibleCount);
    }

    public void setStock(String stockCode, String stockName) {
        code = stockCode;
        name = stockName;
    }

    public void setCategory(int type) {
        category = type;
    }

    public void setPeriod(int type) {
        period = type;
    }

    /** Minute periods: their dates carry the time and rights are not applied. */
    public void setShortPeriod(boolean minutes) {
        shortPeriod = minutes;
    }

    public void setDate(long tradeDate) {
        date = tradeDate;
    }

    public void setPreClose(int price) {
        preClose = price;
    }

    public void setLatestPrice(int price) {
        latestPrice = price;
    }

    public void setHighLow(int highPrice, int lowPrice) {
        high = highPrice;
        low = lowPrice;
    }

    public int getIndicator() {
        return indicator;
    }

    public void setIndicator(int type) {
        indicator = type;
        rebuild();
    }

    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    /** 1-based position of the bar under the cursor, 0 without a cursor. */
    public int getCursor() {
        return cursor;
    }

    public void resetCursor() {
        cursor = 0;
    }

    /** Drops the bars before another period or window is loaded; the side data stays. */
    public void clearData() {
        rawBars = new int[0][];
        bars = rawBars;
        lines = null;
        volumeData = null;
        volumePositions.clear();
        candles = new KlineChart();
        // A fresh KlineChart has no area yet. It gets the current one only if a layout has already
        // happened.
        if (upperArea != null) {
            candles.setArea(upperArea);
            candles.layout();
        }
        postInvalidate();
    }

    public void setKlineData(byte[] data, int digits, int mode) {
        DataReader reader = new DataReader(data);
        // The header is read before the period check. A reply for another period is dropped
        // without reading its bars, for example one that arrives after the user switched periods.
        int replyPeriod = reader.readByte();
        int position = reader.readInt();
        int count = reader.readUShort();
        if (replyPeriod != period) {
            return;
        }
        int[][] got = new int[count][6];
        for (int i = 0; i < count; i++) {
            for (int k = 0; k < 6; k++) {
                got[i][k] = reader.readInt();
            }
        }
        decimals = digits;
        rightsMode = mode;
        // Example with 120 bars shown at position 0: a one-bar reply at position 0 with the newest
        // date replaces that bar (a live update). A later date appends bar 121, and an earlier
        // date is ignored. A one-bar reply at another position changes nothing. Replies with more
        // or fewer bars replace everything.
        if (count != 1 || rawBars.length == 0) {
            rawBars = got;
            windowPosition = position;
        } else if (position == windowPosition) {
            int last = rawBars.length - 1;
            if (got[0][0] == rawBars[last][0]) {
                rawBars[last] = got[0];
            } else if (got[0][0] > rawBars[last][0]) {
                // Grows the array by one and copies the old rows over, so the newest bar stays
                // last.
                int[][] grown = new int[rawBars.length + 1][];
                System.arraycopy(rawBars, 0, grown, 0, rawBars.length);
                grown[rawBars.length] = got[0];
                rawBars = grown;
            }
        }
        chartActive = true;
        rebuild();
    }

    /** Keeps the 2958 offsets; applyRights or the next bars put them to use. */
    public void setRights(int mode, int[] dates, int[] prices, int[] volumes) {
        // Stores the offsets only, without a rebuild, so the bars do not change until applyRights
        // or the next setKlineData.
        rightsMode = mode;
        rightDates = dates;
        rightPrices = prices;
        rightVolumes = volumes;
    }

    public void applyRights(int mode) {
        rightsMode = mode;
        rebuild();
    }

    public void setOverviewData(byte[] data, int digits) {
        DataReader reader = new DataReader(data);
        // The overview has no date column: two text columns, title and text.
        overviewData = readTexts(reader, reader.readUShort(), false, 2);
        decimals = digits;
        rebuild();
    }

    public void setNoticeData(byte[] data, int digits) {
        DataReader reader = new DataReader(data);
        // Notices: a date column plus one title column.
        noticeData = readTexts(reader, reader.readUShort(), true, 1);
        decimals = digits;
        rebuild();
    }

    public void setResearchData(byte[] data, int digits) {
        DataReader reader = new DataReader(data);
        // Research: a date column plus the title and source columns.
        researchData = readTexts(reader, reader.readUShort(), true, 2);
        decimals = digits;
        rebuild();
    }

    public void setHoldersData(byte[] data, int digits) {
        DataReader reader = new DataReader(data);
        holdersData = new int[reader.readUShort()][3];
        for (int[] row : holdersData) {
            for (int k = 0; k < 3; k++) {
                row[k] = reader.readInt();
            }
        }
        decimals = digits;
        rebuild();
    }

    public void setVolumeData(byte[] data, int digits) {
        DataReader reader = new DataReader(data);
        // The per-bar values. The stand-out positions that follow replace the previous list.
        volumeData = reader.readIntArray();
        volumePositions.clear();
        int count = reader.readUShort();
        for (int i = 0; i < count; i++) {
            volumePositions.addElement(reader.readInt());
        }
        decimals = digits;
        rebuild();
    }

    /** Column-wise rows: with dated rows, column 0 holds the dates and the texts follow. */
    private static String[][] readTexts(DataReader reader, int count, boolean dated, int texts) {
        // Example for research with three rows: three arrays of three. columns[0] holds the dates
        // as strings, which rebuild and drawTextRows parse back with Integer.parseInt, and
        // columns[1] and columns[2] hold the titles and sources.
        String[][] columns = new String[(dated ? 1 : 0) + texts][count];
        for (int i = 0; i < count; i++) {
            for (int c = 0; c < columns.length; c++) {
                columns[c][i] = dated && c == 0 ? String.valueOf(reader.readInt()) : reader.readString();
            }
        }
        return columns;
    }

    public String[][] getOverviewData() {
        return overviewData;
    }

    public String[][] getNoticeData() {
        return noticeData;
    }

    public String[][] getResearchData() {
        return researchData;
    }

    public int[][] getHoldersData() {
        return holdersData;
    }

    public int[] getVolumeData() {
        return volumeData;
    }

    public Vector<Integer> getVolumePositions() {
        return volumePositions;
    }

    /** Applies the rights offsets, marks the dated side data shown and recomputes the indicator. */
    private void rebuild() {
        bars = new int[rawBars.length][];
        for (int i = 0; i < rawBars.length; i++) {
            // Each row is cloned, so the offsets never touch rawBars. Calling applyRights again
            // with another mode always starts from the received values.
            bars[i] = rawBars[i].clone();
            // No offsets in mode 0, for minute bars, or before any 2958 reply has been stored.
            if (rightsMode == 0 || shortPeriod || rightDates == null) {
                continue;
            }
            for (int j = 0; j < rightDates.length; j++) {
                // Mode 1 shifts bars dated before each ex-right date, and any other mode shifts
                // bars on or after it. Offsets from several dates add up. Example in mode 1 with
                // dates 20100601 and 20110601: a bar of 20100101 gets both offsets, and a bar of
                // 20100701 only the second.
                if (rightsMode == 1 ? rawBars[i][0] < rightDates[j] : rawBars[i][0] >= rightDates[j]) {
                    // Open, high, low and close (columns 1-4) take the price offset. The volume
                    // (column 5) takes the volume offset.
                    for (int k = 1; k <= 4; k++) {
                        bars[i][k] += rightPrices[j];
                    }
                    bars[i][5] += rightVolumes[j];
                }
            }
        }
        // Candle marks come only with indicator 10 (notices) or 11 (research). In every other case
        // the arrays are empty and the earlier marks are cleared. Row 0 holds the dates and row 1
        // the titles.
        String[][] marked = indicator == 10 ? noticeData : indicator == 11 ? researchData : null;
        int[] markDates = new int[marked == null ? 0 : marked[0].length];
        String[] markTexts = new String[markDates.length];
        for (int i = 0; i < markDates.length; i++) {
            markDates[i] = Integer.parseInt(marked[0][i]);
            markTexts[i] = marked[1][i];
        }
        candles.setMarks(markTexts, markDates);
        candles.setData(bars, decimals);
        // Only indicators 0-8 are computed from the bars. The others draw their side data
        // directly.
        lines = indicator < 9 ? Indicators.compute(indicator, bars, decimals) : null;
        dataChanged = true;
        postInvalidate();
    }

    public void refresh() {
        if (chartArea != null) {
            // Lays out again, which also re-lays out the KlineChart, before the data is rebuilt
            // into it.
            onLayoutChanged(chartArea);
        }
        rebuild();
    }

    /** A touch in progress is dropped while the screen is away. */
    public void pause() {
        resetCursor();
        touchMode = 6;
    }

    public void resume() {
        postInvalidate();
    }

    public void release() {
        released = true;
        rawBars = new int[0][];
        bars = rawBars;
        lines = null;
    }

    public boolean isReleased() {
        return released;
    }

    private int barAt(int x) {
        // Maps an x position to a bar index using the label width and the candle width, then
        // clamps it to the visible bars. Example: left 0, labelWidth 60, candleWidth 8 and
        // startIndex 40 give x = 100 -> 40 + 40 / 8 = 45.
        int index = candles.startIndex + (x - left - candles.labelWidth) / candles.candleWidth;
        return Math.max(candles.startIndex, Math.min(bars.length - 1, index));
    }

    /** A touch on the bars places the cursor; on the info line (not of minute bars) it offers the rights modes. */
    @Override
    public void onTouchDown(int x, int y) {
        // Needs onLayoutChanged to have run, since upperArea and lowerArea are read here. The
        // cursor is stored 1-based so that 0 stays free for "no cursor".
        if (bars.length > 0 && (upperArea.containsPoint(x, y) || lowerArea.containsPoint(x, y))) {
            cursor = barAt(x) + 1;
            postInvalidate();
        } else if (!shortPeriod && y < upperArea.top) {
            ((KlineScreen) hostScreen).showRightsDialog();
        }
    }

    /** Only a move over the candles (touch mode 6) drags the cursor. */
    @Override
    public void onTouchMove(int x, int y) {
        // A move only adjusts a cursor that is already set. It never creates one.
        if (bars.length > 0 && touchMode == 6 && cursor > 0) {
            cursor = barAt(x) + 1;
            postInvalidate();
        }
    }

    /** Left and right (21, 22) step the cursor, which starts on the newest bar. */
    @Override
    public void onKeyDown(int keyCode) {
        // The && binds tighter, so any key other than 21 or 22 is ignored, as is any key when the
        // view is unfocused or has no bars.
        if (!focused || bars.length == 0 || keyCode != 21 && keyCode != 22) {
            return;
        }
        // The first press puts the cursor on the newest bar whichever key it is. After that 21
        // steps back and 22 forward, clamped to the visible range. Example with 100 bars: from no
        // cursor, 21 gives index 99 (cursor 100), and a second 21 gives index 98 (cursor 99).
        int index = cursor == 0 ? bars.length - 1 : cursor - 1 + (keyCode == 21 ? -1 : 1);
        cursor = Math.max(candles.startIndex, Math.min(bars.length - 1, index)) + 1;
        postInvalidate();
    }

    /** Releasing the centre key (23) takes the cursor away. */
    @Override
    public void onKeyUp(int keyCode) {
        if (keyCode == 23) {
            resetCursor();
            postInvalidate();
        }
    }

    private String dateText(int value) {
        // Splits an mmddHHMM value, for example 6151430 -> 6, 15, 14, 30 -> "06-15 14:30".
        return shortPeriod ? String.format(Locale.US, "%02d-%02d %02d:%02d", value / 1000000, value / 10000 % 100,
                value / 100 % 100, value % 100) : PriceFormat.formatDate(value);
    }

    private int barX(int index) {
        // Centre of the bar's candle slot, counted from the first visible bar.
        return left + candles.labelWidth + (index - candles.startIndex) * candles.candleWidth
                + candles.candleWidth / 2;
    }

    private void drawInfo(Canvas canvas) {
        int x = left + 2;
        int y = top + 2;
        String[] texts;
        int[] colors;
        if (cursor > 0 && cursor <= bars.length) {
            int[] bar = bars[cursor - 1];
            // The cursor bar's prices are coloured against the previous bar's close. The oldest
            // bar has no previous bar, so its own open is used instead.
            int base = cursor > 1 ? bars[cursor - 2][4] : bar[1];
            texts = new String[] {dateText(bar[0]), infoLabels[0] + PriceFormat.formatPrice(bar[1], decimals),
                    infoLabels[1] + PriceFormat.formatPrice(bar[2], decimals),
                    infoLabels[2] + PriceFormat.formatPrice(bar[3], decimals),
                    infoLabels[3] + PriceFormat.formatPrice(bar[4], decimals), infoLabels[4] + Utils.formatVolume(bar[5])};
            colors = new int[] {Color.WHITE, PriceFormat.getColor(bar[1], base), PriceFormat.getColor(bar[2], base),
                    PriceFormat.getColor(bar[3], base), PriceFormat.getColor(bar[4], base), Color.YELLOW};
        } else {
            int color = PriceFormat.getColor(latestPrice, preClose);
            // Category 0 shows the name alone. Every other category adds the formatted code in
            // brackets.
            texts = new String[] {category == 0 ? name : name + "(" + Utils.formatCode(code) + ")",
                    PriceFormat.formatPrice(latestPrice, decimals), PriceFormat.formatChange(latestPrice, preClose) + "%",
                    infoLabels[1] + PriceFormat.formatPrice(high, decimals),
                    infoLabels[2] + PriceFormat.formatPrice(low, decimals), date == 0 ? "" : PriceFormat.formatDate((int) date)};
            colors = new int[] {Color.WHITE, color, color, PriceFormat.getColor(high, preClose),
                    PriceFormat.getColor(low, preClose), Color.WHITE};
        }
        for (int i = 0; i < texts.length; i++) {
            textPaint.setColor(colors[i]);
            BitmapLoader.drawText(texts[i], x, y, Paint.Align.LEFT, canvas, textPaint);
            // Each text starts half a font size after the end of the one before it.
            x += BitmapLoader.getTextWidth(texts[i], textPaint) + PriceFormat.fontSize / 2;
        }
    }

    /** Rows of text in the lower area: each row joins the given columns. */
    private void drawTextRows(Canvas canvas, String[][] columns, boolean dated) {
        if (columns == null) {
            return;
        }
        int line = PriceFormat.fontHeight + 2;
        int y = lowerArea.top;
        // Stops at the first row that would run past the bottom of the lower area. Later rows are
        // not drawn.
        for (int i = 0; i < columns[0].length && y + line <= lowerArea.top + lowerArea.height; i++) {
            int x = lowerArea.left + 2;
            for (int c = 0; c < columns.length; c++) {
                String text = dated && c == 0 ? PriceFormat.formatDate(Integer.parseInt(columns[0][i])) : columns[c][i];
                textPaint.setColor(c == 0 ? Color.YELLOW : Color.WHITE);
                BitmapLoader.drawText(text, x, y, Paint.Align.LEFT, canvas, textPaint);
                x += BitmapLoader.getTextWidth(text, textPaint) + PriceFormat.fontSize;
            }
            y += line;
        }
    }

    /** Bars from a base line (0, or the bottom for values that are never negative). */
    private void drawBars(Canvas canvas, double[] values, int first, double min, double max, boolean[] up) {
        // With values that are all positive, min is above 0 and the bars grow from the bottom
        // edge. When min is 0 or below, they grow from the zero line.
        double base = Math.max(min, 0);
        for (int i = first; i < bars.length && i < values.length; i++) {
            if (Double.isNaN(values[i])) {
                continue;
            }
            int x = barX(i);
            // Without an up array, the sign of the value picks the colour.
            boolean rising = up == null ? values[i] >= 0 : up[i];
            BitmapLoader.drawLine(x, valueY(base, min, max), x, valueY(values[i], min, max),
                    rising ? 0xFFFF0000 : 0xFF00FFFF, canvas);
        }
    }

    private int valueY(double value, double min, double max) {
        // A span of 1 stands in when every value is equal, which avoids a division by zero.
        double span = max - min == 0 ? 1 : max - min;
        // min maps to the bottom pixel row and max near the top. Example with a height of 100, min
        // 0 and max 50: the value 25 lands 99 - 25 * 98 / 50 = 50 pixels down from the top.
        return lowerArea.top + lowerArea.height - 1 - (int) ((value - min) * (lowerArea.height - 2) / span);
    }

    private void drawIndicator(Canvas canvas) {
        int first = candles.startIndex;
        // The value texts show the cursor bar's values, or the newest bar's values when there is
        // no cursor.
        int row = cursor > 0 && cursor <= bars.length ? cursor - 1 : bars.length - 1;
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (double[] values : lines) {
            // The range covers only the visible bars, from startIndex on, so the scale follows the
            // scroll position.
            for (int i = first; i < values.length; i++) {
                if (!Double.isNaN(values[i])) {
                    min = Math.min(min, values[i]);
                    max = Math.max(max, values[i]);
                }
            }
        }
        // Every visible value is NaN (for example fewer bars than the averaging window needs), so
        // nothing is drawn.
        if (min > max) {
            return;
        }
        textPaint.setColor(0xFFFF0000);
        BitmapLoader.drawText(Indicators.format(max), left + candles.labelWidth - 3, lowerArea.top,
                Paint.Align.RIGHT, canvas, textPaint);
        BitmapLoader.drawText(Indicators.format(min), left + candles.labelWidth - 3,
                lowerArea.top + lowerArea.height - PriceFormat.fontHeight, Paint.Align.RIGHT, canvas, textPaint);
        int start = 0;
        if (indicator == 0 || indicator == 1) {
            boolean[] up = null;
            if (indicator == 0) {
                up = new boolean[bars.length];
                for (int i = 0; i < bars.length; i++) {
                    up[i] = bars[i][1] <= bars[i][4];
                }
            }
            int barLine = indicator == 0 ? 0 : 2;
            drawBars(canvas, lines[barLine], first, min, max, up);
            start = indicator == 0 ? 1 : 0;
        }
        // The value texts start after the width of the indicator name already drawn at that
        // height.
        int x = left + BitmapLoader.getTextWidth(techNames[indicator], textPaint) + PriceFormat.fontSize + 2;
        for (int k = start; k < lines.length; k++) {
            if (indicator == 1 && k == 2) {
                continue;
            }
            Path path = new Path();
            // The path starts at the first value that is not NaN. NaN values are skipped, and the
            // path joins across them.
            boolean open = false;
            for (int i = first; i < bars.length; i++) {
                if (Double.isNaN(lines[k][i])) {
                    continue;
                }
                float px = barX(i);
                float py = valueY(lines[k][i], min, max);
                if (open) {
                    path.lineTo(px, py);
                } else {
                    path.moveTo(px, py);
                    open = true;
                }
            }
            linePaint.setColor(LINE_COLORS[k]);
            canvas.drawPath(path, linePaint);
            String value = Indicators.format(lines[k][row]);
            textPaint.setColor(LINE_COLORS[k]);
            BitmapLoader.drawText(value, x, lowerArea.top - PriceFormat.fontHeight - 2, Paint.Align.LEFT, canvas, textPaint);
            x += BitmapLoader.getTextWidth(value, textPaint) + PriceFormat.fontSize;
        }
    }

    private void drawHolders(Canvas canvas) {
        if (holdersData == null || holdersData.length == 0) {
            return;
        }
        // Starts at 1, which avoids a division by zero when every holder count is 0.
        int most = 1;
        for (int[] row : holdersData) {
            most = Math.max(most, row[1]);
        }
        int slot = lowerArea.width / holdersData.length;
        for (int i = 0; i < holdersData.length; i++) {
            // Multiplies in long because holders times pixels can exceed int, for example
            // 10,000,000 * 300 = 3,000,000,000.
            int h = (int) ((long) holdersData[i][1] * (lowerArea.height - PriceFormat.fontHeight * 2) / most);
            int x = lowerArea.left + slot * i;
            BitmapLoader.fillRect(x + 2, lowerArea.top + lowerArea.height - PriceFormat.fontHeight - h, slot - 4, h,
                    0xFF3070FF, canvas);
            textPaint.setColor(Color.WHITE);
            BitmapLoader.drawText(String.valueOf(holdersData[i][1]), x + slot / 2,
                    lowerArea.top + lowerArea.height - PriceFormat.fontHeight * 2 - h, Paint.Align.CENTER, canvas, textPaint);
            BitmapLoader.drawText(PriceFormat.formatDate(holdersData[i][0]), x + slot / 2,
                    lowerArea.top + lowerArea.height - PriceFormat.fontHeight, Paint.Align.CENTER, canvas, textPaint);
        }
    }

    /** Volume values line up with the bars from the newest one back. */
    private void drawVolume(Canvas canvas) {
        if (volumeData == null) {
            return;
        }
        double[] values = new double[bars.length];
        int most = 1;
        for (int i = 0; i < bars.length; i++) {
            // Lines up the ends of the two arrays. Example with 50 values and 80 bars: bar i takes
            // value i - 30, and bars 0-29 get NaN, which drawBars skips.
            int from = volumeData.length - bars.length + i;
            values[i] = from >= 0 ? volumeData[from] : Double.NaN;
            if (from >= 0) {
                most = Math.max(most, Math.abs(volumeData[from]));
            }
        }
        // A range symmetric around zero puts the base line in the middle. Positive values draw red
        // upward and negative values draw cyan downward.
        drawBars(canvas, values, candles.startIndex, -most, most, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing can be placed before the first layout.
        if (chartArea == null) {
            return;
        }
        canvas.save();
        // Clips to the view's own rectangle. The restore at the end removes the clip again.
        BitmapLoader.clipRect(left, top, width, height, canvas);
        BitmapLoader.fillRect(left, top, width, height, 0xFF000000, canvas);
        textPaint.setTextSize(PriceFormat.fontSize);
        linePaint.setStrokeWidth(1);
        drawInfo(canvas);
        candles.draw(canvas);
        // The cursor line crosses both the candle area and the lower area.
        if (cursor > 0 && cursor <= bars.length) {
            int x = barX(cursor - 1);
            BitmapLoader.drawLine(x, upperArea.top, x, lowerArea.top + lowerArea.height, 0xFFB96A00, canvas);
        }
        // Indicator 100 hides the lower part, and so does chartActive being false.
        if (indicator != 100 && chartActive) {
            BitmapLoader.drawRect(lowerArea.left, lowerArea.top, lowerArea.width - 1, lowerArea.height - 1,
                    0xFFC00000, canvas);
            textPaint.setColor(Color.WHITE);
            // Indicators 9-13 index featureNames from 0.
            BitmapLoader.drawText(indicator < 9 ? techNames[indicator] : featureNames[indicator - 9], left + 2,
                    lowerArea.top - PriceFormat.fontHeight - 2, Paint.Align.LEFT, canvas, textPaint);
            if (indicator < 9) {
                if (lines != null && bars.length > 0) {
                    drawIndicator(canvas);
                }
            } else if (indicator == 9) {
                drawTextRows(canvas, overviewData, false);
            } else if (indicator == 10) {
                drawTextRows(canvas, noticeData, true);
            } else if (indicator == 11) {
                drawTextRows(canvas, researchData, true);
            } else if (indicator == 12) {
                drawHolders(canvas);
            } else if (indicator == 13) {
                drawVolume(canvas);
            }
        }
        canvas.restore();
    }

    /** The indicators 0-8 over the bars' high (2), low (3), close (4) and volume (5) columns. */
    private static final class Indicators {
        static String format(double value) {
            return Double.isNaN(value) ? "--" : String.format(Locale.US, "%.2f", value);
        }

        static double[][] compute(int type, int[][] bars, int decimals) {
            // Prices go to real units, for example 1234 with 2 decimals -> 12.34. Volume later
            // uses a scale of 1.
            double scale = Math.pow(10, decimals);
            double[] close = column(bars, 4, scale);
            double[] high = column(bars, 2, scale);
            double[] low = column(bars, 3, scale);
            int n = bars.length;
            switch (type) {
            case 0: {
                double[] volume = column(bars, 5, 1);
                // VOL: the volume, its 5-bar average and its 10-bar average.
                return new double[][] {volume, ma(volume, 5), ma(volume, 10)};
            }
            case 1: {
                // DIF is the 12-bar EMA minus the 26-bar EMA, and DEA is the 9-bar EMA of DIF.
                double[] dif = minus(ema(close, 12), ema(close, 26));
                double[] dea = ema(dif, 9);
                double[] macd = new double[n];
                for (int i = 0; i < n; i++) {
                    macd[i] = 2 * (dif[i] - dea[i]);
                }
                return new double[][] {dif, dea, macd};
            }
            case 2: {
                double[] rsv = new double[n];
                double[] hh = extreme(high, 9, true);
                double[] ll = extreme(low, 9, false);
                for (int i = 0; i < n; i++) {
                    // RSV puts the close within the 9-bar high-low range. A flat range gives 50. K
                    // and D then smooth it with weight 1/3, and J = 3K - 2D.
                    rsv[i] = hh[i] == ll[i] ? 50 : (close[i] - ll[i]) * 100 / (hh[i] - ll[i]);
                }
                double[] k = sma(rsv, 3, 1);
                double[] d = sma(k, 3, 1);
                double[] j = new double[n];
                for (int i = 0; i < n; i++) {
                    j[i] = 3 * k[i] - 2 * d[i];
                }
                return new double[][] {k, d, j};
            }
            case 3:
                return new double[][] {rsi(close, 6), rsi(close, 12), rsi(close, 24)};
            case 4:
                return new double[][] {bias(close, 6), bias(close, 12), bias(close, 24)};
            case 5: {
                double[] tp = new double[n];
                for (int i = 0; i < n; i++) {
                    tp[i] = (high[i] + low[i] + close[i]) / 3;
                }
                double[] mean = ma(tp, 14);
                double[] cci = new double[n];
                for (int i = 0; i < n; i++) {
                    double dev = 0;
                    // Sums deviations from this bar's 14-bar mean over up to 14 values, always
                    // dividing by 14. mean[i] is NaN for the first 13 bars, so CCI is NaN there
                    // too.
                    for (int j = Math.max(0, i - 13); j <= i; j++) {
                        dev += Math.abs(tp[j] - mean[i]) / 14;
                    }
                    // A zero deviation gives NaN rather than a division by zero.
                    cci[i] = dev == 0 ? Double.NaN : (tp[i] - mean[i]) / (0.015 * dev);
                }
                return new double[][] {cci};
            }
            case 6:
                // Two WR lines, over 10 bars and over 6 bars.
                return new double[][] {wr(close, high, low, 10), wr(close, high, low, 6)};
            case 7: {
                // DMA is the 10-bar average minus the 50-bar average, and its second line is a
                // 10-bar average of that.
                double[] ddd = minus(ma(close, 10), ma(close, 50));
                return new double[][] {ddd, ma(ddd, 10)};
            }
            default: {
                double[] mid = ma(close, 20);
                double[] up = new double[n];
                double[] down = new double[n];
                for (int i = 0; i < n; i++) {
                    double sum = 0;
                    for (int j = Math.max(0, i - 19); j <= i; j++) {
                        sum += (close[j] - mid[i]) * (close[j] - mid[i]);
                    }
                    // The bands lie two standard deviations (over 20 closes) from the 20-bar
                    // average. Both stay NaN while the average is NaN.
                    double width = 2 * Math.sqrt(sum / 20);
                    up[i] = mid[i] + width;
                    down[i] = mid[i] - width;
                }
                return new double[][] {mid, up, down};
            }
            }
        }

        private static double[] column(int[][] bars, int k, double scale) {
            double[] values = new double[bars.length];
            for (int i = 0; i < bars.length; i++) {
                values[i] = bars[i][k] / scale;
            }
            return values;
        }

        private static double[] minus(double[] a, double[] b) {
            double[] result = new double[a.length];
            for (int i = 0; i < a.length; i++) {
                result[i] = a[i] - b[i];
            }
            return result;
        }

        /** Plain average of the last n values; NaN until n values are there. */
        private static double[] ma(double[] values, int n) {
            double[] result = new double[values.length];
            for (int i = 0; i < values.length; i++) {
                // The sum starts as NaN for the first n - 1 bars, so their average stays NaN.
                // Example for n = 5: bars 0-3 give NaN, and bar 4 averages bars 0-4.
                double sum = i < n - 1 ? Double.NaN : 0;
                for (int j = i - n + 1; j <= i && j >= 0; j++) {
                    sum += values[j];
                }
                result[i] = sum / n;
            }
            return result;
        }

        private static double[] ema(double[] values, int n) {
            // An EMA of n is the weighted average with weight 2 / (n + 1).
            return sma(values, n + 1, 2);
        }

        /** Weighted running average: y = (m * x + (n - m) * y') / n, from the first number on. */
        private static double[] sma(double[] values, int n, int m) {
            double[] result = new double[values.length];
            double y = Double.NaN;
            for (int i = 0; i < values.length; i++) {
                // The first value seeds the average. A NaN value leaves it NaN until the next real
                // number reseeds it, which is how rsi gets past its NaN at bar 0. Example with n =
                // 3 and m = 1: 30 then 60 gives 30, then (60 + 2 * 30) / 3 = 40.
                y = Double.isNaN(y) ? values[i] : (m * values[i] + (n - m) * y) / n;
                result[i] = y;
            }
            return result;
        }

        private static double[] extreme(double[] values, int n, boolean highest) {
            double[] result = new double[values.length];
            for (int i = 0; i < values.length; i++) {
                double v = values[i];
                // The window is this value plus up to n - 1 earlier ones. It is shorter near the
                // start.
                for (int j = Math.max(0, i - n + 1); j < i; j++) {
                    v = highest ? Math.max(v, values[j]) : Math.min(v, values[j]);
                }
                result[i] = v;
            }
            return result;
        }

        private static double[] rsi(double[] close, int n) {
            double[] rise = new double[close.length];
            double[] move = new double[close.length];
            // The first bar has no earlier close, so its change is NaN and the averages seed at
            // bar 1.
            rise[0] = Double.NaN;
            move[0] = Double.NaN;
            for (int i = 1; i < close.length; i++) {
                rise[i] = Math.max(close[i] - close[i - 1], 0);
                move[i] = Math.abs(close[i] - close[i - 1]);
            }
            double[] up = sma(rise, n, 1);
            double[] all = sma(move, n, 1);
            double[] result = new double[close.length];
            for (int i = 0; i < close.length; i++) {
                // With no movement at all the average range is 0, and the result is 50.
                result[i] = all[i] == 0 ? 50 : up[i] * 100 / all[i];
            }
            return result;
        }

        private static double[] bias(double[] close, int n) {
            double[] mean = ma(close, n);
            double[] result = new double[close.length];
            for (int i = 0; i < close.length; i++) {
                // NaN until n closes exist, because the average is NaN until then.
                result[i] = (close[i] - mean[i]) * 100 / mean[i];
            }
            return result;
        }

        private static double[] wr(double[] close, double[] high, double[] low, int n) {
            double[] hh = extreme(high, n, true);
            double[] ll = extreme(low, n, false);
            double[] result = new double[close.length];
            for (int i = 0; i < close.length; i++) {
                // 0 when the close sits at the period high and 100 at the period low. A flat range
                // gives 0.
                result[i] = hh[i] == ll[i] ? 0 : (hh[i] - close[i]) * 100 / (hh[i] - ll[i]);
            }
            return result;
        }
    }
}
