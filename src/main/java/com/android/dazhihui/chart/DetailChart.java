package com.android.dazhihui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

/**
 * MinuteScreen's detail panel beside or below the minute chart. setPanel picks the page: 0 (and 4)
 * the quote figures, for a stock under its five-level book; 1 for a stock the trade table, for
 * futures the book and settlement figures; 2 the trade table; 3 the ten-level book with the first
 * order queues; 5 the finance figures. Book levels come highest price first: the 2204 levels are
 * sell 5..1 then buy 1..5, and the 2915 entries around them are sell 10..6 and buy 6..10. A tap on
 * a book level hands its side and price to the trade listener; the trade table scrolls by drag and
 * by the up and down keys.
 */
public class DetailChart extends ChartBaseView {
    public String[] quoteTexts = new String[13];
    public int[] quoteColors = new int[13];
    public String[] extraTexts = new String[6];
    public int[] extraColors = new int[6];
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] indexLabels;
    private final String[] stockLabels;
    private final String[] futuresLabels;
    private final String[] futuresExtraLabels;
    private final String[] financeLabels;
    private final String[] sellLabels;
    private final String[] buyLabels;
    private final String[] tradeHeader;
    private final String[] queueTitles;
    private String[] bookTexts;
    private int[] bookColors;
    private String[] tenSellTexts;
    private int[] tenSellColors;
    private String[] tenBuyTexts;
    private int[] tenBuyColors;
    private String[][] queues = new String[4][];
    private String[][] tradeRows;
    private int[] tradePriceColors;
    private int[] tradeFlagColors;
    private String[] financeTexts;
    private int[] preData = new int[8];
    private int stockType;
    private int panel;
    private TradeListener tradeListener;
    private int firstRow;
    private int dragY;

    public DetailChart(Context context) {
        super(context);
        Resources res = context.getResources();
        indexLabels = res.getStringArray(R.array.detail_index_labels);
        stockLabels = res.getStringArray(R.array.detail_stock_labels);
        futuresLabels = res.getStringArray(R.array.detail_futures_labels);
        futuresExtraLabels = res.getStringArray(R.array.detail_futures_extra_labels);
        financeLabels = res.getStringArray(R.array.detail_finance_labels);
        sellLabels = res.getStringArray(R.array.detail_sell_levels);
        buyLabels = res.getStringArray(R.array.detail_buy_levels);
        tradeHeader = res.getStringArray(R.array.detail_trade_header);
        queueTitles = res.getStringArray(R.array.detail_queue_titles);
    }

    public void setTradeListener(TradeListener listener) {
        tradeListener = listener;
    }

    /** The 2939 figures: [1] decimals, [3] previous close, [7] previous settlement (futures). */
    public void setPreData(int[] data) {
        preData = data;
    }

    public void setStockType(int type) {
        stockType = type;
    }

    public int getPanel() {
        return panel;
    }

    public void setPanel(int page) {
        panel = page;
        firstRow = 0;
    }

    public void setQuoteTexts(String[] texts, int[] colors) {
        quoteTexts = texts;
        quoteColors = colors;
    }

    /** Price and volume text per level, a colour per level. */
    public void setOrderBook(String[] texts, int[] colors) {
        bookTexts = texts;
        bookColors = colors;
    }

    /** The ten-level book: 20 texts (price, volume) and 10 colours a side. */
    public void setCallAuction(String[] buyTexts, int[] buyColors, String[] sellTexts, int[] sellColors) {
        tenBuyTexts = buyTexts;
        tenBuyColors = buyColors;
        tenSellTexts = sellTexts;
        tenSellColors = sellColors;
    }

    /** Heads are {price, order count}; queues the order volumes waiting at the first level. */
    public void setQueueData(String[] sellHead, String[] sellQueue, String[] buyHead, String[] buyQueue) {
        queues = new String[][] {sellHead, sellQueue, buyHead, buyQueue};
    }

    /** Rows of {time, price, volume}; the price colour and the side colour per row. */
    public void setTradeTable(String[][] rows, int[] priceColors, int[] flagColors) {
        tradeRows = rows;
        tradePriceColors = priceColors;
        tradeFlagColors = flagColors;
        if (firstRow >= rows.length) {
            firstRow = 0;
        }
    }

    public void setFinanceTexts(String[] texts) {
        financeTexts = texts;
    }

    /**
     * Formats a futures 2940 quote: last, open, high, low, volume, amount, inner volume, current
     * volume, average, open interest, settlement, interest change, turnover; extra holds the
     * first ask and bid as (price, volume) pairs. quoteTexts 6, 7, 8 and extraTexts 4 are the high,
     * low, open and base price the minute chart shows.
     */
    public void setFuturesData(int[] quote, int[] extra) {
        int digits = preData[1];
        int base = preData[7] != 0 ? preData[7] : preData[3];
        int[] prices = {quote[0], 0, 0, 0, 0, quote[8], quote[2], quote[3], quote[1]};
        String[] texts = new String[13];
        int[] colors = new int[13];
        for (int i : new int[] {0, 5, 6, 7, 8}) {
            texts[i] = PriceFormat.formatPrice(prices[i], digits);
            colors[i] = PriceFormat.getColor(prices[i], base);
        }
        texts[1] = PriceFormat.formatChange(quote[0], base, digits);
        texts[2] = PriceFormat.formatChange(quote[0], base);
        colors[1] = colors[0];
        colors[2] = colors[0];
        texts[3] = Utils.formatVolume(quote[4]);
        texts[4] = Utils.formatVolume(quote[7]);
        colors[3] = -11337729;
        colors[4] = -11337729;
        texts[9] = String.valueOf(quote[9]);
        colors[9] = Color.YELLOW;
        texts[10] = String.valueOf(quote[11]);
        colors[10] = PriceFormat.colorOfSign(quote[11]);
        texts[11] = Utils.formatVolume(quote[6]);
        colors[11] = Color.GREEN;
        texts[12] = Utils.formatVolume(quote[4] - quote[6]);
        colors[12] = Color.RED;
        quoteTexts = texts;
        quoteColors = colors;
        String[] more = new String[6];
        int[] moreColors = new int[6];
        for (int i = 0; i < 4; i += 2) {
            boolean present = extra.length > i + 1;
            more[i] = present ? PriceFormat.formatPrice(extra[i], digits) : "--";
            moreColors[i] = present ? PriceFormat.getColor(extra[i], base) : Color.WHITE;
            more[i + 1] = present ? Utils.formatVolume(extra[i + 1]) : "--";
            moreColors[i + 1] = Color.YELLOW;
        }
        more[4] = PriceFormat.formatPrice(base, digits);
        moreColors[4] = Color.WHITE;
        more[5] = PriceFormat.formatPrice(quote[10], digits);
        moreColors[5] = PriceFormat.getColor(quote[10], base);
        extraTexts = more;
        extraColors = moreColors;
    }

    private boolean isFutures() {
        return stockType == 7 || stockType == 8 || stockType == 17;
    }

    private boolean showsTable() {
        return stockType != 0 && !isFutures() && (panel == 1 || panel == 2);
    }

    private int rowHeight() {
        return PriceFormat.fontHeight + 4;
    }

    /** Book level under y on the book pages, counted from the top row, or -1. */
    private int levelAt(int y) {
        int levels;
        if (panel == 3) {
            levels = tenSellTexts == null ? 0 : 20;
        } else if (panel == 0 || panel == 4) {
            levels = bookTexts == null ? 0 : bookTexts.length / 2;
        } else {
            return -1;
        }
        int row = (y - top - 2) / rowHeight();
        return y >= top + 2 && row < levels ? row : -1;
    }

    /**
     * A touch on a book level starts a trade at its price; a touch on the trade table below its
     * header starts a drag. Both keep the page (true); any other touch lets the screen turn it.
     */
    public boolean onPanelTouch(MotionEvent event) {
        int y = (int) event.getY() - AppState.buttonCount;
        dragY = y;
        if (stockType == 0 || isFutures()) {
            return false;
        }
        if (showsTable()) {
            return y >= top + 2 + rowHeight();
        }
        int level = levelAt(y);
        if (level < 0) {
            return false;
        }
        String price;
        boolean sell;
        if (panel == 3) {
            sell = level < 10;
            price = sell ? tenSellTexts[level * 2] : tenBuyTexts[(level - 10) * 2];
        } else {
            sell = level < bookTexts.length / 4;
            price = bookTexts[level * 2];
        }
        if (tradeListener != null) {
            tradeListener.onTrade(sell ? TradeSide.SELLING : TradeSide.BUYING, price);
        }
        return true;
    }

    private void scrollBy(int rows) {
        if (tradeRows != null) {
            firstRow = Math.max(0, Math.min(tradeRows.length - 1, firstRow + rows));
        }
    }

    @Override
    public void onTouchMove(int x, int y) {
        if (showsTable()) {
            int rows = (dragY - y) / rowHeight();
            if (rows != 0) {
                scrollBy(rows);
                dragY -= rows * rowHeight();
            }
        }
    }

    @Override
    public void onTouchUp(int x, int y) {
        onTouchMove(x, y);
    }

    /** Up and down (19, 20) scroll the trade table by a row. */
    @Override
    public void onKeyUp(int keyCode) {
        if (showsTable() && (keyCode == 19 || keyCode == 20)) {
            scrollBy(keyCode == 19 ? -1 : 1);
        }
    }

    private void drawRow(Canvas canvas, int y, String label, String text, int color, int x, int w) {
        textPaint.setColor(0xFFC0C0C0);
        BitmapLoader.drawText(label, x + 2, y, Paint.Align.LEFT, canvas, textPaint);
        textPaint.setColor(color);
        BitmapLoader.drawText(text == null ? "--" : text, x + w - 2, y, Paint.Align.RIGHT, canvas, textPaint);
    }

    /** Label/value rows from first on, in the given number of columns; returns the y below them. */
    private int drawRows(Canvas canvas, int y, String[] labels, String[] texts, int[] colors, int columns) {
        int w = width / columns;
        int count = Math.min(labels.length, texts.length);
        for (int i = 0; i < count; i++) {
            drawRow(canvas, y + i / columns * rowHeight(), labels[i], texts[i], colors == null ? Color.WHITE : colors[i],
                    left + i % columns * w, w);
        }
        return y + (count + columns - 1) / columns * rowHeight();
    }

    /** Book rows of {label, price, volume}: texts holds price and volume per level. */
    /** Draws count levels of the book, from level from of texts (price, volume pairs) and colors. */
    private int drawBook(Canvas canvas, int y, String[] labels, int firstLabel, String[] texts, int[] colors, int from,
            int count) {
        for (int i = 0; i < count; i++) {
            int level = from + i;
            textPaint.setColor(0xFFC0C0C0);
            BitmapLoader.drawText(labels[firstLabel + i], left + 2, y, Paint.Align.LEFT, canvas, textPaint);
            textPaint.setColor(colors[level]);
            BitmapLoader.drawText(texts[level * 2] == null ? "--" : texts[level * 2], left + width * 3 / 5, y,
                    Paint.Align.RIGHT, canvas, textPaint);
            textPaint.setColor(Color.YELLOW);
            BitmapLoader.drawText(texts[level * 2 + 1] == null ? "--" : texts[level * 2 + 1], left + width - 2, y,
                    Paint.Align.RIGHT, canvas, textPaint);
            y += rowHeight();
        }
        return y;
    }

    private void drawTradeTable(Canvas canvas, int y) {
        int w = width / 3;
        textPaint.setColor(0xFFC0C0C0);
        for (int c = 0; c < 3; c++) {
            BitmapLoader.drawText(tradeHeader[c], left + w * c + w - 2, y, Paint.Align.RIGHT, canvas, textPaint);
        }
        if (tradeRows == null) {
            return;
        }
        for (int i = firstRow; i < tradeRows.length && y + rowHeight() * 2 <= top + height; i++) {
            y += rowHeight();
            int[] colors = {Color.WHITE, tradePriceColors[i], tradeFlagColors[i]};
            for (int c = 0; c < 3; c++) {
                textPaint.setColor(colors[c]);
                BitmapLoader.drawText(tradeRows[i][c], left + w * c + w - 2, y, Paint.Align.RIGHT, canvas, textPaint);
            }
        }
    }

    private void drawQueue(Canvas canvas, int y, String title, String[] head, String[] queue) {
        StringBuilder text = new StringBuilder(title);
        if (head != null) {
            text.append(' ').append(head[0]).append('(').append(head[1]).append(')');
        }
        textPaint.setColor(0xFFC0C0C0);
        BitmapLoader.drawText(text.toString(), left + 2, y, Paint.Align.LEFT, canvas, textPaint);
        if (queue != null) {
            StringBuilder line = new StringBuilder();
            for (String volume : queue) {
                line.append(volume).append(' ');
            }
            textPaint.setColor(Color.YELLOW);
            BitmapLoader.drawText(line.toString(), left + 2, y + rowHeight(), Paint.Align.LEFT, canvas, textPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (width <= 0 || height <= 0) {
            return;
        }
        canvas.save();
        BitmapLoader.clipRect(left, top, width, height, canvas);
        BitmapLoader.fillRect(left, top, width, height, 0xFF000000, canvas);
        BitmapLoader.drawRect(left, top, width - 1, height - 1, enabled ? 0xFFFFB400 : 0xFF646464, canvas);
        textPaint.setTextSize(PriceFormat.fontSize);
        int y = top + 2;
        if (panel == 5) {
            if (financeTexts != null) {
                drawRows(canvas, y, financeLabels, financeTexts, null, 1);
            }
        } else if (stockType == 0) {
            drawRows(canvas, y, indexLabels, quoteTexts, quoteColors, 1);
        } else if (isFutures()) {
            if (panel == 1) {
                drawRows(canvas, y, futuresExtraLabels, extraTexts, extraColors, 1);
            } else {
                drawRows(canvas, y, futuresLabels, quoteTexts, quoteColors, 1);
            }
        } else if (showsTable()) {
            drawTradeTable(canvas, y);
        } else if (panel == 3) {
            if (tenSellTexts != null) {
                y = drawBook(canvas, y, sellLabels, 0, tenSellTexts, tenSellColors, 0, tenSellTexts.length / 2);
                y = drawBook(canvas, y, buyLabels, 0, tenBuyTexts, tenBuyColors, 0, tenBuyTexts.length / 2);
            }
            drawQueue(canvas, y + 2, queueTitles[0], queues[0], queues[1]);
            drawQueue(canvas, y + 2 + rowHeight() * 2, queueTitles[1], queues[2], queues[3]);
        } else {
            if (bookTexts != null) {
                int levels = bookTexts.length / 2;
                int sells = levels / 2;
                y = drawBook(canvas, y, sellLabels, sellLabels.length - sells, bookTexts, bookColors, 0, sells);
                y = drawBook(canvas, y, buyLabels, 0, bookTexts, bookColors, sells, levels - sells);
                BitmapLoader.drawLine(left, y, left + width, y, 0xFF646464, canvas);
                y += 2;
            }
            drawRows(canvas, y, stockLabels, quoteTexts, quoteColors, 2);
        }
        canvas.restore();
    }
}
