/*
 * Draws an intraday trend chart for one stock: a title band with name, code, current value and
 * change against a reference value, a grid with start and end times under it, and a filled curve
 * of one value per time slot. parseData decodes binary packets into rows of ints and merges later
 * packets into earlier ones by matching slot time. fillGaps then patches zero entries and turns
 * running volume totals into per-slot volumes. Each onDraw first derives the vertical range with
 * computeRange, then draws title, grid and curve, whose y positions come from toY. setStockInfo
 * clears stored rows when the code changes, and setDataType, setPreClose and setRange feed values
 * that parsing and range logic read.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

import java.lang.reflect.Array;

public class TrendChartView extends ChartBaseView {
    /**
     * Read from the first header byte; 1 means each received row carries a fifth int.
     */
    private int columnMode;
    /**
     * 2 selects the packet format without volumes and a plain min-max range; 0 selects a range
     * rounded to whole percents of the previous close; other values use the bounds from setRange.
     */
    private int dataType;
    /**
     * Height of the flag icons, equal to the gap between the title's two text lines; for a height
     * of 184 it is 23. onLayoutChanged recomputes both flag sizes.
     */
    private float flagSize = (height / 4.0f) - (height / 8.0f);
    /**
     * Flags keep a 16:23 width-to-height ratio, so a size of 23 gives a width of 16.
     */
    private float flagWidth = ((16.0f * this.flagSize) / 23.0f);
    private Bitmap flagUpBitmap;
    private Bitmap flagDownBitmap;
    Path fillPath;
    private Paint fillPaint;
    private Paint gridPaint;
    private String stockName = "";
    private String stockCode = "";
    private String startTime = "";
    private String midTime;
    private String endTime = "";
    private Paint textPaint;
    private Paint linePaint;
    /**
     * Largest column-1 value among valid rows; the fill gradient starts at its height.
     */
    private int maxValue = 0;
    /**
     * Number of time slots across the width; 241 is 240 one-minute slots plus the opening slot.
     * parseData replaces it from the session list or, for dataType 2, with the row count.
     */
    public int pointTotal = 241;
    /**
     * Value shown in the title; comparing it with referenceValue picks the color, the flag and the
     * change percent.
     */
    private int currentValue;
    private int referenceValue;
    /**
     * Bounds from setRange, used only when dataType is neither 0 nor 2.
     */
    private int rangeHigh;
    private int rangeLow;
    /**
     * Center of the symmetric range and the fill value for rows still zero after the neighbour
     * passes.
     */
    private int preClose;
    private int highestValue = 0;
    private int lowestValue = 0;
    /**
     * Close value from the packet header, returned by getCloseFor only while the code still
     * matches.
     */
    private int closePrice = 0;
    private byte precision;
    /**
     * One row per time slot: column 0 time, column 1 the plotted value, column 2 a second value,
     * column 3 the slot's volume, and in column mode 1 a fifth int. Rows past validCount may be
     * null.
     */
    private int[][] dataRows;
    /**
     * Rows filled so far, counted from index 0; drawing and range use only these.
     */
    private int validCount = 0;
    /**
     * Index at which the latest packet's rows were written.
     */
    private int insertStart = 0;
    /**
     * Running volume totals per slot as received; column 3 of each row is derived from
     * neighbouring totals.
     */
    private int[] volumes;
    /**
     * Number of rows in the latest packet, from its header.
     */
    private int pointCount;
    /**
     * Plot area height: the view minus a quarter on top for the title and an eighth at the bottom
     * for times; with height 184 it is 184 - 46 - 23 = 115.
     */
    private int chartHeight = (height - (height / 4)) - (height / 8);
    Path linePath;
    /**
     * Horizontal distance between neighbouring slots, set on each draw.
     */
    private float xStep;

    public TrendChartView(Context context, ScreenRect screenRect) {
        super(context, screenRect);
        // Each flag is loaded once unscaled to learn its natural size, then again with scale
        // factors so it ends up flagWidth by flagSize.
        Bitmap test1 = BitmapLoader.loadBitmap(context.getResources(), R.drawable.flag_up);
        Bitmap test2 = BitmapLoader.loadBitmap(context.getResources(), R.drawable.flag_die);
        this.flagUpBitmap = BitmapLoader.loadBitmap(context.getResources(), R.drawable.flag_up, this.flagWidth / ((float) test1.getWidth()), this.flagSize / ((float) test1.getHeight()));
        this.flagDownBitmap = BitmapLoader.loadBitmap(context.getResources(), R.drawable.flag_die, this.flagWidth / ((float) test2.getWidth()), this.flagSize / ((float) test2.getHeight()));
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        // Initial gradient over the plot area; drawPriceCurve replaces it on each draw so it
        // starts at the curve's highest point.
        this.fillPaint.setShader(new LinearGradient(0.0f, (float) (this.top + (height / 8)), 0.0f, (float) ((this.top + height) - (height / 8)), -1291869696, -1308622848, Shader.TileMode.MIRROR));
        this.gridPaint = new Paint();
        this.gridPaint.setColor(-10855846);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        // Two-pixel dashes and gaps for the quarter lines.
        this.gridPaint.setPathEffect(new DashPathEffect(new float[]{2.0f, 2.0f, 2.0f, 2.0f}, 2.0f));
        this.textPaint = new Paint();
        this.linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setColor(-3818581);
        this.linePaint.setStrokeWidth(1.0f);
    }

    /**
     * Draws the name and code on the left and the current value and change percent right-aligned,
     * colored by direction. The paint's color is left changed, so callers set it again before
     * reuse.
     */
    private void drawTitle(Canvas canvas, Paint paint) {
        String title = fitTitle(paint);
        BitmapLoader.drawText(title, this.left + 3, this.top, Paint.Align.LEFT, canvas, paint);
        title = Utils.formatCode(this.stockCode);
        paint.setColor(-9975625);
        BitmapLoader.drawText(title, this.left + 2, this.top + (height / 8), Paint.Align.LEFT, canvas, paint);
        // The flag goes left of the wider of the two right-aligned strings, plus a 10-pixel gap,
        // so it overlaps neither.
        String rate = PriceFormat.formatChange(this.currentValue, this.referenceValue) + "%";
        int stockCodeWidth = BitmapLoader.getTextWidth(rate, paint);
        title = PriceFormat.formatPrice(this.currentValue, this.precision);
        int stockWidth = BitmapLoader.getTextWidth(title, paint);
        if (stockCodeWidth > stockWidth) {
            stockWidth = stockCodeWidth;
        }
        // A rise needs both values non-zero and current above reference; current 1050 against
        // reference 1000 draws the up flag. Equal values or a zero on either side take the neutral
        // branch without a flag, and only a real drop shows the down flag.
        if (this.currentValue - this.referenceValue > 0 && this.currentValue != 0 && this.referenceValue != 0) {
            BitmapLoader.drawBitmap(this.flagUpBitmap, (this.left + this.width) - ((stockWidth + this.flagUpBitmap.getWidth()) + 10), this.top + (height / 16), canvas);
            paint.setColor(-65536);
        } else if (this.currentValue - this.referenceValue >= 0 || this.currentValue == 0 || this.referenceValue == 0) {
            paint.setColor(-1);
        } else {
            BitmapLoader.drawBitmap(this.flagDownBitmap, (this.left + this.width) - ((stockWidth + this.flagDownBitmap.getWidth()) + 10), this.top + (height / 16), canvas);
            paint.setColor(-16711936);
        }
        BitmapLoader.drawText(PriceFormat.formatPrice(this.currentValue, this.precision), (this.left + this.width) - 2, this.top, Paint.Align.RIGHT, canvas, paint);
        BitmapLoader.drawText(rate, (this.left + this.width) - 2, this.top + (height / 8), Paint.Align.RIGHT, canvas, paint);
    }

    /**
     * Solid lines frame the plot area and add a middle horizontal and a center vertical, while
     * dashed lines split it into quarters. The start and end times sit just under the baseline at
     * the two ends.
     */
    private void drawGrid(Canvas canvas, Paint paint) {
        paint.setColor(-10855846);
        canvas.drawLine((float) this.left, (float) ((this.top + height) - (height / 8)), (float) (this.left + this.width), (float) ((this.top + height) - (height / 8)), paint);
        canvas.drawLine((float) this.left, (float) (this.top + (height / 4)), (float) this.left, (float) ((this.top + height) - (height / 8)), paint);
        paint.setColor(-5921371);
        BitmapLoader.drawText(this.startTime, this.left + 3, ((this.top + height) - (height / 8)) + 3, Paint.Align.LEFT, canvas, paint);
        BitmapLoader.drawText(this.endTime, (this.left + this.width) - 3, ((this.top + height) - (height / 8)) + 3, Paint.Align.RIGHT, canvas, paint);
        paint.setColor(-10855846);
        canvas.drawLine((float) this.left, (float) (this.top + (height / 4)), (float) (this.left + this.width), (float) (this.top + (height / 4)), paint);
        canvas.drawLine((float) this.left, (float) ((this.top + (height / 4)) + (this.chartHeight / 2)), (float) (this.left + this.width), (float) ((this.top + (height / 4)) + (this.chartHeight / 2)), paint);
        canvas.drawLine((float) (this.left + (this.width / 2)), (float) (this.top + (height / 4)), (float) (this.left + (this.width / 2)), (float) ((this.top + (height / 4)) + this.chartHeight), paint);
        canvas.drawLine((float) (this.left + this.width), (float) (this.top + (height / 4)), (float) (this.left + this.width), (float) ((this.top + (height / 4)) + this.chartHeight), paint);
        // Dashed lines a quarter of the chart area inside its top and bottom edges
        int quarter = ((height - (height / 4)) - (height / 8)) / 4;
        canvas.drawLine((float) this.left, (float) ((this.top + (height / 4)) + quarter), (float) (this.left + this.width), (float) ((this.top + (height / 4)) + quarter), this.gridPaint);
        canvas.drawLine((float) this.left, (float) (((this.top + height) - (height / 8)) - quarter), (float) (this.left + this.width), (float) (((this.top + height) - (height / 8)) - quarter), this.gridPaint);
        canvas.drawLine((float) (this.left + (this.width / 4)), (float) (this.top + (height / 4)), (float) (this.left + (this.width / 4)), (float) ((this.top + height) - (height / 8)), this.gridPaint);
        canvas.drawLine((float) (this.left + ((this.width * 3) / 4)), (float) (this.top + (height / 4)), (float) (this.left + ((this.width * 3) / 4)), (float) ((this.top + height) - (height / 8)), this.gridPaint);
    }

    /**
     * Builds two paths from the same points. linePath traces the values, while fillPath rises from
     * the baseline to the first point, follows the same points and drops back at the last x to
     * close an area. computeRange must have run so toY has current bounds.
     */
    private void drawPriceCurve(Canvas canvas, Paint paint) {
        if (this.dataRows != null && this.dataRows.length != 0 && this.dataRows[0] != null) {
            // Slots are spread over the full width by pointTotal, not validCount, so a partial day
            // fills only its share; with width 482 and 241 slots each slot is 2 pixels.
            this.xStep = ((float) this.width) / this.pointTotal;
            float x = (float) this.left;
            resetPaths();
            this.fillPath.moveTo(x, (float) ((this.top + height) - (height / 8)));
            this.fillPath.lineTo(x, toY(this.dataRows[0][1]));
            this.linePath.moveTo(x, toY(this.dataRows[0][1]));
            // x advances for every slot, plotted or not, so later points keep their true
            // positions. With validCount 10 the plotted indices are 0, 1, 4, 7 and 9.
            for (int i = 1; i < this.validCount; i++) {
                x += this.xStep;
                // Only every third point and the last one are plotted
                if (i % 3 == 1 || i == this.validCount - 1) {
                    float y = toY(this.dataRows[i][1]);
                    this.fillPath.lineTo(x, y);
                    this.linePath.lineTo(x, y);
                }
            }
            this.fillPath.lineTo(x, (float) ((this.top + height) - (height / 8)));
            this.fillPath.close();
            // The gradient is rebuilt on each draw so it spans from the highest value's y down to
            // the baseline.
            this.fillPaint.setShader(new LinearGradient(0.0f, toY(this.maxValue), 0.0f, (float) ((this.top + height) - (height / 8)), -1291869696, -1308622848, Shader.TileMode.MIRROR));
            canvas.drawPath(this.fillPath, this.fillPaint);
            canvas.drawPath(this.linePath, this.linePaint);
            // The baseline is drawn again over the fill with the caller's paint, whose color
            // drawGrid set last.
            canvas.drawLine((float) this.left, (float) ((this.top + height) - (height / 8)), (float) (this.left + this.width), (float) ((this.top + height) - (height / 8)), paint);
        }
    }

    // Replaces zero entries with values of neighbouring rows, then derives per-row volume from the running totals
    private void fillGaps() {
        int i;
        // Forward pass over rows 1 to length-2: a zero takes the previous row's value, so a run of
        // zeros takes the last non-zero value before it. One try wraps the whole loop, so an
        // exception such as a null neighbour row silently ends the pass.
        try {
            for (i = 1; i < this.dataRows.length - 1; i++) {
                if (this.dataRows[i] != null) {
                    if (this.dataRows[i][1] == 0) {
                        this.dataRows[i][1] = this.dataRows[i - 1][1];
                    }
                    if (this.dataRows[i][2] == 0) {
                        this.dataRows[i][2] = this.dataRows[i - 1][2];
                    }
                    // Volumes exist only outside dataType 2, and the && keeps that type from
                    // touching the array.
                    if (this.dataType != 2 && this.volumes[i] == 0) {
                        this.volumes[i] = this.volumes[i - 1];
                    }
                }
            }
        } catch (Exception ignored) {
        }
        try {
            // Backward pass: a zero takes the next row's value. It starts at the second-to-last
            // index, since the last row has no next row.
            for (i = this.dataRows.length - 2; i >= 0; i--) {
                if (this.dataRows[i] != null) {
                    if (this.dataRows[i][1] == 0) {
                        this.dataRows[i][1] = this.dataRows[i + 1][1];
                    }
                    if (this.dataRows[i][2] == 0) {
                        this.dataRows[i][2] = this.dataRows[i + 1][2];
                    }
                    if (this.dataType != 2 && this.volumes[i] == 0) {
                        this.volumes[i] = this.volumes[i + 1];
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Only formats with volumes get here. A row 0 without a value takes preClose in both
        // columns.
        if (this.dataType != 2) {
            if (this.dataRows[0][1] == 0) {
                this.dataRows[0][1] = this.preClose;
                this.dataRows[0][2] = this.preClose;
            }
            // Runs from the last row down to 1 with a try per row, so a null row skips only
            // itself. Remaining zeros become preClose, and column 3 becomes this total minus the
            // previous one: totals 1200 then 1500 give 300. Row 0 has no previous total, so its
            // column 3 keeps the value read.
            for (i = this.dataRows.length - 1; i > 0; i--) {
                try {
                    if (this.dataRows[i][1] == 0) {
                        this.dataRows[i][1] = this.preClose;
                    }
                    if (this.dataRows[i][2] == 0) {
                        this.dataRows[i][2] = this.preClose;
                    }
                    this.dataRows[i][3] = this.volumes[i] - this.volumes[i - 1];
                } catch (Exception ignored) {
                }
            }
            this.dataRows[0][3] = this.dataRows[0][3];
        }
    }

    /**
     * Sets highestValue and lowestValue, the bounds toY maps onto the plot area, and maxValue.
     * Nothing changes when there are no rows.
     */
    private void computeRange() {
        if (this.dataRows != null && this.dataRows.length != 0) {
            this.highestValue = Integer.MIN_VALUE;
            this.lowestValue = Integer.MAX_VALUE;
            this.maxValue = Integer.MIN_VALUE;
            // Only valid rows are scanned. Columns 1 and 2 both widen the range, while maxValue
            // follows column 1 alone.
            for (int i = 0; i < this.validCount; i++) {
                if (this.dataRows[i] != null) {
                    if (this.dataRows[i][1] > this.highestValue) {
                        this.highestValue = this.dataRows[i][1];
                    }
                    if (this.dataRows[i][1] > this.maxValue) {
                        this.maxValue = this.dataRows[i][1];
                    }
                    if (this.dataRows[i][1] < this.lowestValue) {
                        this.lowestValue = this.dataRows[i][1];
                    }
                    if (this.dataRows[i][2] > this.highestValue) {
                        this.highestValue = this.dataRows[i][2];
                    }
                    if (this.dataRows[i][2] < this.lowestValue) {
                        this.lowestValue = this.dataRows[i][2];
                    }
                }
            }
            if (this.dataType != 2) {
                if (this.dataType == 0) {
                    // The range is symmetric, set by whichever extreme lies farther from the
                    // previous close.
                    int diff = Math.max(Math.abs(this.highestValue - this.preClose), Math.abs(this.lowestValue - this.preClose));
                    // A zero previous close would divide by zero, so a fixed range of 0 to 2 is
                    // used.
                    if (this.preClose == 0) {
                        this.highestValue = 2;
                        this.lowestValue = 0;
                    } else {
                        // Symmetric range around the previous close, rounded up to whole percent
                        diff = (diff * 100) / this.preClose;
                        this.highestValue = (this.preClose * (diff + 1)) / 100;
                        this.lowestValue = (this.preClose * (diff + 1)) / 100;
                        this.highestValue += this.preClose;
                        this.lowestValue = this.preClose - this.lowestValue;
                    }
                } else {
                    // Other formats center on preClose with the setRange bounds, at least 2 on
                    // either side: preClose 500 with 510 and 495 gives 490 to 510.
                    this.highestValue = this.rangeHigh;
                    this.lowestValue = this.rangeLow;
                    int diff = Math.max(Math.abs(this.highestValue - this.preClose), Math.abs(this.lowestValue - this.preClose));
                    if (diff < 2) {
                        diff = 2;
                    }
                    this.highestValue = this.preClose + diff;
                    this.lowestValue = this.preClose - diff;
                }
            }
        }
    }

    /**
     * Maps a value linearly from the lowestValue to highestValue range onto chartHeight, measured
     * up from one pixel above the baseline. With range 960 to 1040, chartHeight 100 and value 1000
     * the offset is 50, so y lies 51 above the baseline. Values below the range are pinned to the
     * baseline; a value above it moves only if y turns negative, and then to the top of the plot
     * area.
     */
    private float toY(int value) {
        float offset = (((float) this.chartHeight) * ((float) (value - this.lowestValue))) / ((float) (this.highestValue - this.lowestValue));
        float y = (((float) ((height + this.top) - (height / 8))) - 1.0f) - offset;
        if (offset < 0.0f) {
            y = ((float) ((height + this.top) - (height / 8))) - 1.0f;
        }
        if (y < 0.0f) {
            return ((float) this.top) + (height / 4);
        }
        return y;
    }

    /**
     * Returns the header close only for the current code. For another key it also resets the
     * stored value to 0, so later calls return 0 until the next packet arrives.
     */
    public int getCloseFor(String key) {
        if (!this.stockCode.equals(key)) {
            this.closePrice = 0;
        }
        return this.closePrice;
    }

    /**
     * Drops two characters at a time from the end of the name until it fits in half the view
     * width, leaving the right half for the value and change.
     */
    public String fitTitle(Paint paint) {
        String title = this.stockName;
        while (BitmapLoader.getTextWidth(title, paint) > this.width / 2) {
            title = title.substring(0, title.length() - 2);
        }
        return title;
    }

    /**
     * Clears existing Path objects instead of creating new ones, so each draw starts from empty
     * paths.
     */
    public void resetPaths() {
        if (this.fillPath == null) {
            this.fillPath = new Path();
        } else {
            this.fillPath.reset();
        }
        if (this.linePath == null) {
            this.linePath = new Path();
        } else {
            this.linePath.reset();
        }
    }

    public void setPrecision(byte p) {
        this.precision = p;
    }

    /**
     * Decodes one packet and redraws. Outside dataType 2 the header gives column mode, close and
     * row count, optionally followed by the session list, then rows of four or five ints; the
     * first packet fills from slot 0 and later ones overwrite from the matching time. dataType 2
     * replaces all rows with three-int rows. A read error is swallowed, leaving whatever was
     * stored up to that point.
     */
    public void parseData(int type, byte[] data) {
        try {
            DataReader reader = new DataReader(data);
            int i;
            if (this.dataType != 2) {
                int[][] list;
                this.columnMode = reader.readByte();
                // These two header bytes are read only to move past them.
                reader.readByte();
                reader.readByte();
                this.closePrice = reader.readUShort();
                this.pointCount = reader.readUShort();
                AppState.trendClosePrice = this.closePrice;
                // Only in connect state 2 does the packet carry the session list. Otherwise
                // dataRows and volumes must already be allocated with room for the rows, or the
                // first write throws and the catch drops the rest of the packet.
                if (AppState.connectState == 2) {
                    // Trading sessions given as HHMM pairs; their length sets the number of chart points
                    int splitMod = reader.readByte();
                    int segMax = reader.readUShort();
                    int segmentPoints = 0;
                    for (int seg = 0; seg < segMax; seg++) {
                        int from = reader.readUShort();
                        int to = reader.readUShort();
                        int fromHour = hourOf(from);
                        int toHour = hourOf(to);
                        int fromMinute = minuteOf(from);
                        int toMinute = minuteOf(to);
                        if (fromHour <= toHour) {
                            // Slots per session are its minutes divided by splitMod: 0930 to 1130
                            // with splitMod 1 gives 120.
                            segmentPoints += (((toHour - fromHour) * 60) + (toMinute - fromMinute)) / splitMod;
                        } else {
                            // A session ending at an earlier hour wraps past midnight: 2100 to
                            // 0230 counts 120 + 60 + 150 = 330 minutes.
                            segmentPoints += ((((23 - fromHour) * 60) + (60 - fromMinute)) + ((toHour * 60) + toMinute)) / splitMod;
                        }
                        // With several sessions the start and middle labels come from the first
                        // session and the end label from the last; a single session gives start
                        // and end and no middle label.
                        if (segMax > 1) {
                            if (seg == 0) {
                                this.startTime = String.valueOf(fromHour) + ":" + (fromMinute == 0 ? "00" : "" + fromMinute);
                                this.midTime = String.valueOf(toHour) + ":" + (toMinute == 0 ? "00" : "" + toMinute);
                            } else if (seg == segMax - 1) {
                                this.endTime = String.valueOf(toHour) + ":" + (toMinute == 0 ? "00" : "" + toMinute);
                            }
                        } else {
                            this.startTime = String.valueOf(fromHour) + ":" + (fromMinute == 0 ? "00" : "" + fromMinute);
                            this.midTime = "";
                            this.endTime = String.valueOf(toHour) + ":" + (toMinute == 0 ? "00" : "" + toMinute);
                        }
                    }
                    // A negative total falls back to 241 slots, so pointTotal becomes 242.
                    if (segmentPoints < 0) {
                        segmentPoints = 241;
                    }
                    // The extra point is the opening slot: two 120-minute sessions give 241.
                    this.pointTotal = segmentPoints + 1;
                    // Arrays are reallocated only when the point count changes, and reallocation
                    // drops the stored rows.
                    if (this.dataRows == null || this.dataRows.length != this.pointTotal) {
                        allocateData(this.pointTotal);
                    }
                }
                if (this.pointCount == 0) {
                }
                int k;
                if (this.columnMode == 1) {
                    list = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.pointCount, 5});
                } else {
                    list = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.pointCount, 4});
                }
                // Each row is read as time and plotted value, then the running total into column 3
                // before column 2, with a fifth int in mode 1.
                i = 0;
                while (i < list.length) {
                    list[i][0] = reader.readInt();
                    list[i][1] = reader.readInt();
                    list[i][3] = reader.readInt();
                    list[i][2] = reader.readInt();
                    if (this.columnMode == 1) {
                        list[i][4] = reader.readInt();
                    }
                    // Running totals are recorded here only for the first packet; later packets
                    // store theirs once the insert position is known.
                    if (this.validCount == 0) {
                        this.volumes[i] = list[i][3];
                    }
                    i++;
                }
                k = list.length;
                if (k > 0) {
                    if (this.validCount == 0) {
                        // Row arrays are placed by reference, so dataRows holds the same arrays as
                        // list.
                        System.arraycopy(list, 0, this.dataRows, 0, k);
                        this.validCount = k;
                        fillGaps();
                    } else {
                        // Overwrite from the row whose time matches the first received row
                        i = list[0][0];
                        // Searching from the end finds the latest match, and with no match the
                        // rows are appended after the last valid one. With 100 valid rows and a
                        // match at 98, five new rows fill 98 to 102 and validCount becomes 103.
                        this.insertStart = this.validCount;
                        for (int j = this.validCount - 1; j >= 0; j--) {
                            if (this.dataRows[j][0] == i) {
                                this.insertStart = j;
                                break;
                            }
                        }
                        // If the rows would run past the array end, arraycopy throws before
                        // copying and the packet is dropped.
                        System.arraycopy(list, 0, this.dataRows, this.insertStart, k);
                        // the running volumes go where their rows went
                        for (int j = 0; j < k; j++) {
                            this.volumes[this.insertStart + j] = list[j][3];
                        }
                        // Rows after the overwritten range drop out of the valid count.
                        this.validCount = this.insertStart + k;
                        // fillGaps goes over all rows again, recomputing each slot's volume from
                        // the totals.
                        fillGaps();
                    }
                }
            } else {
                // This format carries its own row count and has no volumes, so the rows are
                // rebuilt at that size and fillGaps only patches zeros.
                this.validCount = reader.readUShort();
                this.dataRows = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.validCount, 3});
                for (i = 0; i < this.dataRows.length; i++) {
                    this.dataRows[i][0] = reader.readInt();
                    this.dataRows[i][1] = reader.readInt();
                    this.dataRows[i][2] = reader.readInt();
                }
                fillGaps();
                // With more than two rows, the time labels come from the first and last rows, and
                // the title compares the last value with the one before it.
                if (this.validCount > 2) {
                    this.startTime = String.valueOf(this.dataRows[0][0]);
                    this.midTime = "";
                    this.endTime = String.valueOf(this.dataRows[this.dataRows.length - 1][0]);
                    setCurrentValue(this.dataRows[this.dataRows.length - 1][1]);
                    setReferenceValue(this.dataRows[this.dataRows.length - 2][1]);
                } else {
                    this.startTime = "";
                    this.midTime = "";
                    this.endTime = "";
                }
                // Every row is its own slot, so the curve spans the full width.
                this.pointTotal = this.validCount;
            }
        } catch (Exception e) {
        }
        // Runs even after a read error; postInvalidate may be called off the UI thread.
        postInvalidate();
    }

    /**
     * Recomputes plot height and flag sizes from the height as it stands after the base update,
     * then reloads both flags at the new size, each first unscaled to learn its natural
     * dimensions.
     */
    @Override
    public void onLayoutChanged(ScreenRect screenRect) {
        super.onLayoutChanged(screenRect);
        this.chartHeight = (height - (height / 4)) - (height / 8);
        this.flagSize = (height / 4.0f) - (height / 8.0f);
        this.flagWidth = ((16.0f * this.flagSize) / 23.0f);
        Bitmap UpBitmap = BitmapLoader.loadBitmap(this.hostScreen.getResources(), R.drawable.flag_up);
        Bitmap DownBitmap = BitmapLoader.loadBitmap(this.hostScreen.getResources(), R.drawable.flag_die);
        this.flagUpBitmap = BitmapLoader.loadBitmap(this.hostScreen.getResources(), R.drawable.flag_up, this.flagWidth / ((float) UpBitmap.getWidth()), this.flagSize / ((float) UpBitmap.getHeight()));
        this.flagDownBitmap = BitmapLoader.loadBitmap(this.hostScreen.getResources(), R.drawable.flag_die, this.flagWidth / ((float) DownBitmap.getWidth()), this.flagSize / ((float) DownBitmap.getHeight()));
    }

    /**
     * A new code clears all stored rows and values before the code and name are stored; the same
     * code keeps them, so repeated calls lose no data.
     */
    public void setStockInfo(String code, String name) {
        Utils.log("============" + code);
        if (!this.stockCode.equals(code)) {
            clear();
        }
        this.stockCode = code;
        this.stockName = name;
    }

    /**
     * True while fewer rows are filled than the session has slots.
     */
    public boolean hasPendingData() {
        return this.pointTotal > this.validCount;
    }

    public void setCurrentValue(int v) {
        this.currentValue = v;
    }

    public boolean isCodeEmpty() {
        return "".equals(this.stockCode);
    }

    /**
     * Empties the rows and title values; pointTotal, volumes, dataType and the range inputs are
     * kept.
     */
    public void clear() {
        this.stockName = "";
        this.stockCode = "";
        this.dataRows = null;
        this.validCount = 0;
        this.highestValue = 0;
        this.lowestValue = 0;
        this.currentValue = 0;
        this.referenceValue = 0;
        this.startTime = "";
        this.endTime = "";
    }

    public void setReferenceValue(int v) {
        this.referenceValue = v;
    }

    public void setPreClose(int v) {
        this.preClose = v;
    }

    public void setRange(int high, int low) {
        this.rangeHigh = high;
        this.rangeLow = low;
    }

    /**
     * Row slots start null and get their arrays from parseData; both arrays share one length so
     * volume index i matches row i.
     */
    public void allocateData(int total) {
        this.dataRows = new int[total][];
        this.volumes = new int[total];
    }

    public void setDataType(int type) {
        this.dataType = type;
    }

    /**
     * Times are HHMM numbers: 1130 gives hour 11 and minute 30.
     */
    public int hourOf(int time) {
        return time / 100;
    }

    public int minuteOf(int time) {
        return time % 100;
    }

    /**
     * computeRange runs first because toY in the curve needs current bounds. The title uses text
     * size AppState.pointStart and the grid labels one smaller, and the base class draws last,
     * over the chart.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        computeRange();
        this.textPaint.setTextSize((float) AppState.pointStart);
        this.textPaint.setColor(-1);
        this.textPaint.setAntiAlias(true);
        drawTitle(canvas, this.textPaint);
        this.textPaint.setTextSize((float) (AppState.pointStart - 1));
        drawGrid(canvas, this.textPaint);
        drawPriceCurve(canvas, this.textPaint);
        super.onDraw(canvas);
    }
}
