/*
 * Draws a money-flow panel from values that the setters store and onDraw reads. The panel has a
 * black background, a title, two pies at a quarter and at three quarters of the width, a table of
 * four order-size rows under the header strings, and three total lines at the bottom. The buy and
 * sell pies and the table's share columns all read the same stats array through buyShare and
 * sellShare. No step depends on the order of the setter calls: anything not yet set draws as zeros
 * or "--".
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

/**
 * MinuteScreen's money-flow panel: how the buying and the selling split over four order sizes
 * (two pies and a table), with the buy, sell and traded totals. setStats takes the 2976 figures:
 * slots 0-2 and 10 the buy shares and 3-5 and 11 the sell shares of the four sizes in 1/10000,
 * 6-9 the buy and 12-15 the sell order counts. It is placed by its layout params, so it draws from
 * its own origin.
 */
public class ExpandPanel extends ChartBaseView {
    /**
     * One colour per order size, by size index. It colours both the pie slices and the first table
     * column, so the two match.
     */
    private static final int[] SIZE_COLORS = {0xFFFF0000, 0xFFFF8000, 0xFF00C0FF, 0xFF00FF00};
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String title;
    private final String[] sizeNames;
    private final String[] headers;
    private final String buyLabel;
    private final String sellLabel;
    private final String totalLabel;
    /**
     * Starts as 16 zeros, so a draw before setStats shows empty pies and zero counts. Index 15 is
     * read, so any array put here needs at least 16 slots.
     */
    private int[] stats = new int[16];
    private int totalVolume;
    private int buyTotal;
    private int sellTotal;
    private String buyText = "--";
    private String sellText = "--";

    public ExpandPanel(Context context, WindowsManager screen) {
        super(context);
        Resources res = context.getResources();
        title = screen.getStockName() + " " + res.getString(R.string.expand_title);
        sizeNames = res.getStringArray(R.array.expand_order_sizes);
        headers = res.getStringArray(R.array.expand_table_header);
        buyLabel = res.getString(R.string.expand_buy_total);
        sellLabel = res.getString(R.string.expand_sell_total);
        totalLabel = res.getString(R.string.expand_traded);
    }

    public void setTotalVolume(int volume) {
        totalVolume = volume;
    }

    public void setStats(int[] values) {
        // Keeps the caller's array itself and does not copy it, so later writes to that array show
        // on the next draw.
        stats = values;
    }

    public void setBuyTotal(int total, String text) {
        buyTotal = total;
        buyText = text;
    }

    public void setSellTotal(int total, String text) {
        sellTotal = total;
        sellText = text;
    }

    /**
     * Sizes 0-2 read slots 0-2, and the fourth size (3) reads slot 10.
     */
    private int buyShare(int size) {
        return size < 3 ? stats[size] : stats[10];
    }

    /**
     * Sizes 0-2 read slots 3-5, and the fourth size reads slot 11.
     */
    private int sellShare(int size) {
        return size < 3 ? stats[3 + size] : stats[11];
    }

    private void drawPie(Canvas canvas, int cx, int cy, int r, boolean buy, String label) {
        // On Android -90 degrees is twelve o'clock, so the slices run clockwise from the top.
        int start = -90;
        for (int size = 0; size < 4; size++) {
            // Turns a share in 1/10000 into whole degrees with integer division, for example 2500
            // * 360 / 10000 = 90.
            int sweep = (buy ? buyShare(size) : sellShare(size)) * 360 / 10000;
            BitmapLoader.paint.setColor(SIZE_COLORS[size]);
            BitmapLoader.drawArc(cx - r, cy - r, r * 2, r * 2, start, sweep, canvas);
            start += sweep;
        }
        textPaint.setColor(0xFFFFFFFF);
        BitmapLoader.drawText(label, cx, cy + r + 2, Paint.Align.CENTER, canvas, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int line = PriceFormat.fontHeight + 4;
        textPaint.setTextSize(PriceFormat.fontSize);
        BitmapLoader.fillRect(0, 0, width, height, 0xFF000000, canvas);
        textPaint.setColor(0xFFFFFF00);
        BitmapLoader.drawText(title, 2, 2, Paint.Align.LEFT, canvas, textPaint);
        int r = Math.max(1, Math.min(width / 4 - 8, (height - line * 9) / 2));
        int cy = line + 4 + r;
        drawPie(canvas, width / 4, cy, r, true, headers[1]);
        drawPie(canvas, width * 3 / 4, cy, r, false, headers[2]);
        int y = cy + r + line + 4;
        // One equal column per header string. Each row below draws five cells at the same column
        // centres.
        int column = width / headers.length;
        textPaint.setColor(0xFFC0C0C0);
        for (int c = 0; c < headers.length; c++) {
            BitmapLoader.drawText(headers[c], column * c + column / 2, y, Paint.Align.CENTER, canvas, textPaint);
        }
        for (int size = 0; size < 4; size++) {
            y += line;
            // Passes 2 decimals, so a share in 1/10000 reads as a percentage with two places.
            String[] cells = {sizeNames[size], PriceFormat.formatPrice(buyShare(size), 2) + "%",
                    PriceFormat.formatPrice(sellShare(size), 2) + "%", String.valueOf(stats[6 + size]),
                    String.valueOf(stats[12 + size])};
            for (int c = 0; c < cells.length; c++) {
                // Column 0 takes the size colour. The odd columns (buy share, buy count) are red
                // and the even ones (sell share, sell count) are green.
                textPaint.setColor(c == 0 ? SIZE_COLORS[size] : c % 2 == 1 ? 0xFFFF0000 : 0xFF00FF00);
                BitmapLoader.drawText(cells[c], column * c + column / 2, y, Paint.Align.CENTER, canvas, textPaint);
            }
        }
        y += line + 4;
        textPaint.setColor(0xFFFF0000);
        BitmapLoader.drawText(buyLabel + " " + Utils.formatVolume(buyTotal) + "  " + buyText, 2, y,
                Paint.Align.LEFT, canvas, textPaint);
        textPaint.setColor(0xFF00FF00);
        BitmapLoader.drawText(sellLabel + " " + Utils.formatVolume(sellTotal) + "  " + sellText, 2, y + line,
                Paint.Align.LEFT, canvas, textPaint);
        textPaint.setColor(0xFFFFFFFF);
        BitmapLoader.drawText(totalLabel + " " + Utils.formatVolume(totalVolume), 2, y + line * 2,
                Paint.Align.LEFT, canvas, textPaint);
    }
}
