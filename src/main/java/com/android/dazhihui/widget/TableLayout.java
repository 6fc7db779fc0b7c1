/*
 * A touch-scrolled data grid drawn straight onto a canvas: a header strip, an optional title row,
 * a fixed left column of names and a horizontally scrolling block of value columns. setRows and
 * setRowsWithFlags store incoming rows in parallel Vectors of cells, colors, keys and flags.
 * refreshTable then derives content size and scroll limits, and updateScrollBounds turns
 * scrollX/scrollY into the visible row and column ranges that drawBody and drawRows read.
 * onTouchEvent and handleTouch tell taps from drags: taps go to handleTap, drags to scrollBy, and
 * a fast release starts a decelerating fling that computeScroll advances on every dispatchDraw.
 * Scrolling past the loaded edge asks the activity for more rows, which the next setRows call
 * merges, trimming old rows once the count would pass 50.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.util.VelocityTracker;
import com.android.dazhihui.view.MainMenuScreen;
import com.dongfangzq.dzh.R;
import com.dongfangzq.dzh.StyleableAttrs;

import java.util.Vector;

/**
 * Scroll offsets are zero at the top-left and become negative as content is dragged toward later
 * rows or columns. The one-row positive overshoot (maxScrollY above 0) only exists while earlier
 * rows can be loaded. The hosting Context must be a WindowsManager, because the constructor casts
 * it.
 */
public class TableLayout extends ViewGroup {
    /**
     * Area below the header (and below the title row when one is enabled) in which rows are drawn
     * and body taps are hit-tested. updateScrollBounds and refreshTable create a default layout
     * when this is still null.
     */
    private ScreenRect bodyRect;
    private Bitmap highlightBitmap = null;
    private NinePatch highlightPatch;
    /**
     * Indexed by data column, after rowMap translation. A true entry marks a header that can be
     * tapped to sort and that gets the corner triangle.
     */
    private boolean[] rowSelectable = null;
    /**
     * When true, setRows does not trim and updateEdgeFlags never enables loading at either end.
     */
    private boolean staticRows;
    private Bitmap loadingBitmap = null;
    /**
     * Offscreen bitmap the same size as loadingBitmap, into which the spinner is redrawn rotated
     * on each frame.
     */
    private Bitmap loadingFrame = null;
    private Canvas loadingCanvas = null;
    private Bitmap pressedBitmap = null;
    private NinePatch pressedPatch;
    private int rowHeight;
    private int titleHeight;
    /**
     * Width of the fixed name column: four text widths plus 10 in portrait, eight in landscape
     * (see onSizeChanged).
     */
    private int firstColWidth;
    private int titleRowHeight;
    /**
     * Width of each scrolling value column. It starts equal to firstColWidth and is replaced by
     * viewWidth / (rowsPerPage - 1) when rowsPerPage is above 1.
     */
    private int colWidth;
    /**
     * Origin and size of the layout rectangle, copied from setLayoutRect.
     */
    private int left;
    private int top;
    private int viewWidth;
    private int viewHeight;
    /**
     * Parameters of the eased scroll path (flingMode 0) in advanceFling; the velocity fling
     * (flingMode 1) does not use them.
     */
    private float easeAmount;
    private int animDuration;
    private long animStartTime;
    private float dxScale;
    private float dyScale;
    /**
     * 0 after a direct scrollTo, 1 during a velocity fling, 2 between a touch-down and either a
     * drag or the matching up event. Mode 2 is what lets the up event count as a tap.
     */
    private int flingMode;
    private int flingStartX;
    private int flingStartY;
    private int flingEndX;
    private int flingEndY;
    private float flingVelocity;
    private boolean flingFinished;
    private float easeRate;
    private float timeScale;
    private float unitDx = 0.0F;
    private float unitDy = 1.0F;
    private float downX;
    private float downY;
    private int touchSlop;
    private boolean touching = false;
    /**
     * Inclusive indices into rows of the first and last row overlapping the body, recomputed by
     * updateScrollBounds. visibleEnd may run past rowCount - 1, so readers clamp it.
     */
    private int visibleStart = 0;
    private int visibleEnd = 0;
    /**
     * Column range overlapping the body, counted in column widths from the left edge. Drawing
     * loops start one past colStart because index 0 is the name column.
     */
    private int colStart = 0;
    private int colEnd = 0;
    /**
     * Position produced by the current fling step. computeScroll copies it into scrollX/scrollY.
     */
    private int curX;
    private int curY;
    private VelocityTracker velocityTracker;
    /**
     * One of dirUp, dirDown, dirLeft, dirRight, or 0 when cleared. updateScrollBounds only
     * requests more rows while it is dirUp or dirDown.
     */
    private int flingDirection;
    private int flingThreshold;
    private int maxFlingVelocity;
    /**
     * Scroll limits. The maxima are 0, and the minima are minus the overflow of content beyond the
     * view. updateEdgeFlags widens the vertical range by one row at each end that can still load.
     */
    private int minScrollX;
    private int maxScrollX;
    private int minScrollY;
    private int maxScrollY;
    /**
     * One-based index of the highlighted row, or 0 for none; getSelectedIndex converts it to a
     * Vector index.
     */
    private int selectedRow = 0;
    /**
     * Header column index taken from the last header tap. It is one-based within the scrolling
     * columns, and 0 means the name column.
     */
    private int selectedCol = 0;
    private int arrowWidth = 6;
    private int arrowHeight = 10;
    int loadingAngle = 0;
    /**
     * Direction codes kept in fields. dirUp goes with a negative dy, meaning content moves toward
     * later rows.
     */
    private int dirUp = 1;
    private int dirDown = 2;
    private int dirLeft = 3;
    private int dirRight = 4;
    private String[] headers = null;
    private Paint textPaint;
    protected String[] columnCodes = null;
    private String[] columnTitles = null;
    private int[] columnColors = null;
    private String lastItem = null;
    /**
     * Deep copy made by setCellData; the color and flag arrays next to it are kept by reference.
     */
    private String[][][] cellData = null;
    private int[][][] cellColors = null;
    private int[] cellFlags = null;
    private int contentHeight = 0;
    private int contentWidth = 0;
    private Paint boldPaint;
    private boolean firstColFixed = true;
    private boolean showFullName = false;
    /**
     * When set, maps each displayed column index to the data column read from a row. totalRowCount
     * then gives the number of displayed columns.
     */
    private byte[] rowMap = null;
    /**
     * Number of displayed columns, the name column included. refreshTable sets it to the row
     * length whenever rowMap is null.
     */
    private int totalRowCount = 0;
    private String titleText = "股票名称";
    private Drawable headerBg = null;
    private Drawable titleBg = null;
    private Paint bitmapPaint;
    protected int scrollX;
    protected int scrollY;
    private boolean loadingMore;
    private boolean canLoadDown = false;
    private boolean canLoadUp = false;
    private int rowCount = 0;
    private int colCount = 0;
    private int newRowCount = 0;
    private int totalRows = 0;
    // 3 appends loaded rows at the end, 2 inserts them at the front
    private int insertMode = 3;
    private Rect headerBounds = null;
    private ScreenRect headerRect;
    private ScreenRect layoutRect;
    /**
     * Parallel Vectors: element i of each belongs to the same row. keys holds the raw last cell of
     * each row, read before any formatting.
     */
    private Vector rows = null;
    private Vector colors = null;
    private Vector keys = null;
    private Vector flags = null;
    private boolean titlePressed = false;
    private ScreenRect titleRect;
    private boolean hasTitleRow = false;
    private int textSize = AppState.textMeasureWidth;
    private boolean touchLocked;
    private boolean compactHeader;
    private WindowsManager activity;
    private Context context;
    /**
     * 0 shows the full table. 1 shows only the header strip and ignores body taps. Mode 2 shows
     * the table with the toggle arrow in the header. A header tap over the first column switches
     * between 1 and 2.
     */
    private int mode;
    private int headerBgResId;
    private int titleBgResId;
    // Fling deceleration derived from the platform scroll friction
    private final float maxFling;

    public TableLayout(Context context) {
        this(context, null, 0);
    }

    public TableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styled attributes are read by index: 2 sets staticRows (default true), 1 the title text, 3
     * an optional full-view background (0 means none) and 4 the header strip background. The fling
     * deceleration is in pixels per second squared, which is why startFling divides a speed by it
     * to get a time.
     */
    public TableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.activity = (WindowsManager) this.context;
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.TableLayout);
        this.staticRows = ta.getBoolean(2, true);
        this.titleText = ta.getString(1);
        this.headerBgResId = ta.getResourceId(3, 0);
        this.titleBgResId = ta.getResourceId(4, R.drawable.shape08);
        ta.recycle();
        this.maxFling = context.getResources().getDisplayMetrics().density * 160.0F * 386.0878F * ViewConfiguration.getScrollFriction();
        this.textPaint = new Paint(1);
        this.textPaint.setTextSize((float) AppState.textMeasureWidth);
        this.boldPaint = new Paint(1);
        this.boldPaint.setTextSize((float) AppState.pointStart);
        this.boldPaint.setFakeBoldText(true);
        this.bitmapPaint = new Paint();
        ViewConfiguration configuration = ViewConfiguration.get(this.context);
        float displayDensity = context.getResources().getDisplayMetrics().density;
        // Fling threshold of 50 dp/s and velocity cap of 4000 dp/s, each rounded to whole pixels.
        this.flingThreshold = (int) ((50.0f * displayDensity) + 0.5f);
        this.maxFlingVelocity = (int) ((displayDensity * 4000.0f) + 0.5f);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.firstColWidth = (AppState.textMeasureWidth * 4) + 10;
        this.colWidth = this.firstColWidth;
        // rowHeight must be set before loadBitmaps runs, because the loading spinner is scaled
        // from it.
        this.rowHeight = AppState.buttonStateD;
        this.titleHeight = AppState.buttonStateC;
        this.titleRowHeight = this.rowHeight;
        this.curX = 0;
        this.curY = 0;
        this.rows = new Vector();
        this.colors = new Vector();
        this.keys = new Vector();
        this.flags = new Vector();
        loadBitmaps();
    }

    /**
     * Ease curve for the flingMode 0 path. Below 1 the result is input - (1 - e^-input). From 1 on
     * it rises from e^-1 toward 1 as 1 - e^(1-input) fills in, so both branches give e^-1 at input
     * 1. The result is then scaled by easeAmount.
     */
    private float easeOut(float normalizedTime) {
        float output;
        float input = normalizedTime * this.easeRate;
        if (input < 1.0f) {
            output = input - (1.0f - ((float) Math.exp((double) (-input))));
        } else {
            output = 0.36787945f + ((1.0f - 0.36787945f) * (1.0f - ((float) Math.exp((double) (1.0f - input)))));
        }
        return output * this.easeAmount;
    }

    /**
     * Type 0 draws a triangle whose tip points left, at x + 1, with its base on the right edge of
     * the w by h box. Any other type points right. drawRows uses these to show that more columns
     * lie off to that side.
     */
    private void drawSortArrow(int Type, int x, int y, int w, int h, Canvas canvas) {
        if (Type == 0) {
            int y1 = (h / 2) + y;
            int x1 = x + w;
            BitmapLoader.paint.setColor(-16711681);
            BitmapLoader.drawTriangle(x + 1, y1, x1, y + 1, x1, (y + h) - 1, canvas);
            return;
        }
        int y2 = (h / 2) + y;
        BitmapLoader.paint.setColor(-16711681);
        BitmapLoader.drawTriangle((x + w) - 1, y2, x + 1, y + 1, x + 1, (y + h) - 1, canvas);
    }

    /**
     * The caption is drawn to the right of the spinner. The spinner is redrawn into loadingFrame
     * rotated about its center. Each call advances the angle by 30 degrees, so twelve redraws make
     * one full turn.
     */
    private void drawLoading(Canvas canvas, int x, int y) {
        canvas.save();
        this.textPaint.setColor(-1);
        BitmapLoader.drawText("载入中...", this.loadingBitmap.getWidth() + x, ((this.rowHeight - AppState.textMeasureWidth) >> 1) + y, Paint.Align.LEFT, canvas, this.textPaint);
        // Clears the previous rotated frame; otherwise successive rotations would pile up on top
        // of each other.
        this.loadingFrame.eraseColor(0);
        this.loadingCanvas.save();
        this.loadingCanvas.rotate((float) this.loadingAngle, this.loadingFrame.getWidth() / 2, this.loadingFrame.getHeight() / 2);
        this.loadingAngle = (this.loadingAngle + 30) % 360;
        this.loadingCanvas.drawBitmap(this.loadingBitmap, 0.0f, 0.0f, this.bitmapPaint);
        this.loadingCanvas.restore();
        canvas.drawBitmap(this.loadingFrame, (float) x, (float) y, this.bitmapPaint);
        canvas.restore();
    }

    /**
     * Direcion 1 centers the text in the cell and 8 right-aligns it at x + cellWidth; any other
     * value left-aligns it at x. The vertical offset is half the gap between the row height and
     * the text size. Null text draws nothing.
     */
    private void drawCellText(Canvas canvas, String text, int x, int y, int cellWidth, int Direcion, int color) {
        if (text != null) {
            this.textPaint.setFakeBoldText(true);
            this.textPaint.setColor(color);
            if (Direcion == 1) {
                BitmapLoader.drawText(text, (cellWidth / 2) + x, ((this.rowHeight - AppState.textMeasureWidth) / 2) + y, Paint.Align.CENTER, canvas, this.textPaint);
            } else if (Direcion == 8) {
                BitmapLoader.drawText(text, x + cellWidth, ((this.rowHeight - AppState.textMeasureWidth) / 2) + y, Paint.Align.RIGHT, canvas, this.textPaint);
            } else {
                BitmapLoader.drawText(text, x, ((this.rowHeight - AppState.textMeasureWidth) / 2) + y, Paint.Align.LEFT, canvas, this.textPaint);
            }
        }
    }

    /**
     * Draws two centered lines in one row: the first in textPaint 4 px below the row top, the
     * second in bold paint ending 4 px above the row bottom. Nothing is drawn unless both strings
     * are non-null.
     */
    private void drawTwoLineCell(Canvas canvas, String aligText, String text, int x, int y, int cellWidth, int Direcion, int color, int color1) {
        if (aligText != null && text != null) {
            this.textPaint.setFakeBoldText(false);
            this.textPaint.setColor(color);
            this.boldPaint.setColor(color1);
            BitmapLoader.drawText(aligText, (cellWidth / 2) + x, y + 4, Paint.Align.CENTER, canvas, this.textPaint);
            BitmapLoader.drawText(text, (cellWidth / 2) + x, ((y + this.rowHeight) - 4) - AppState.pointStart, Paint.Align.CENTER, canvas, this.boldPaint);
        }
    }

    public int getRowCount() {
        return this.rowCount;
    }

    /**
     * Absolute positions, in the full server-side list, of the first and last rows now held.
     * setRows derives them from rowOffset.
     */
    private int firstRow;
    private int lastRow;

    public int getFirstRow() {
        return this.firstRow;
    }

    public int getLastRow() {
        return this.lastRow;
    }

    /**
     * Keeps the same rows on screen after setRows dropped newRowCount rows from the front, acting
     * only when the view is within pageRows of row 50. With rowHeight 30 and 20 new rows, scrollY
     * rises by 600, so the visible index -scrollY/rowHeight falls by 20 to match the dropped rows.
     */
    public void scrollDownMore() {
        if (this.visibleStart >= 50 - this.pageRows) {
            this.scrollY += this.newRowCount * this.rowHeight;
            updateScrollBounds();
        }
    }

    /**
     * Counterpart for rows inserted at the front: lowering scrollY by newRowCount rows moves the
     * visible index down by the same number, so the rows on screen stay where they were.
     */
    public void scrollUpMore() {
        this.scrollY -= this.newRowCount * this.rowHeight;
        updateScrollBounds();
    }

    /**
     * True while rows exist beyond lastRow, given a total set by setTotalRows.
     */
    public boolean hasMoreRows() {
        return this.lastRow < this.totalRows + -1;
    }

    /**
     * Loads the highlight and pressed nine-patches, the header backgrounds, both sort arrows and
     * the spinner. The spinner is scaled by rowHeight / 30 / fontScale, so a 45 px row at font
     * scale 1 draws it 1.5 times its size. A bitmap without a nine-patch chunk would make the
     * NinePatch constructors fail.
     */
    public void loadBitmaps() {
        this.highlightBitmap = BitmapLoader.loadBitmap(this.activity.getResources(), R.drawable.highlight_pressed);
        this.pressedBitmap = BitmapLoader.loadBitmap(this.activity.getResources(), R.drawable.btn4_down);
        this.titleBg = BitmapLoader.loadDrawable(this.activity.getResources(), this.titleBgResId);
        if (this.headerBgResId != 0) {
            this.headerBg = BitmapLoader.loadDrawable(this.activity.getResources(), this.headerBgResId);
        }
        this.highlightPatch = new NinePatch(this.highlightBitmap, this.highlightBitmap.getNinePatchChunk(), null);
        this.pressedPatch = new NinePatch(this.pressedBitmap, this.pressedBitmap.getNinePatchChunk(), null);
        this.sortAscArrow = BitmapLoader.loadBitmap(this.activity.getResources(), R.drawable.zfpx_arrow);
        this.sortDescArrow = BitmapLoader.loadBitmap(this.activity.getResources(), R.drawable.dfpx_arrow);
        this.loadingBitmap = BitmapLoader.loadBitmap(this.activity.getResources(), R.drawable.loading);
        float scale = (((float) this.rowHeight) / 30.0f) / AppState.fontScale;
        this.loadingBitmap = BitmapLoader.scaleBitmap(this.loadingBitmap, scale, scale);
        this.loadingFrame = Bitmap.createBitmap(this.loadingBitmap.getWidth(), this.loadingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.loadingCanvas = new Canvas(this.loadingFrame);
        this.loadingCanvas.drawBitmap(this.loadingBitmap, 0.0f, 0.0f, this.bitmapPaint);
        this.loadingCanvas.save(31);
        this.loadingCanvas.restore();
    }

    private int rowsPerPage;

    /**
     * Read only in setLayoutRect, so a new value takes effect at the next layout.
     */
    public void setRowsPerPage(int rowsPerPage2) {
        this.rowsPerPage = rowsPerPage2;
    }

    /**
     * Header taps convert x into a column with a ceiling division after removing the scroll offset
     * and the name column. With firstColWidth 90, colWidth 100 and scrollX -50, a tap at x 200
     * gives 160, hence column 2; exactly 100 gives column 1. Body taps use the same ceiling rule
     * for a one-based row. With rowHeight 40 and scrollY -80, a tap 50 px below the body top gives
     * 130, hence row 4, which is index 3.
     */
    public void handleTap(int offsetX, int offsetY) {
        if (this.mode == 0) {
            if (this.headerRect.containsPoint(offsetX, offsetY)) {
                // Taps over the name column select column 0, which selectRow ignores, so no sort
                // request follows.
                if (offsetX > this.firstColWidth) {
                    int width = (offsetX - this.scrollX) - this.firstColWidth;
                    this.selectedCol = width % this.colWidth == 0 ? width / this.colWidth : (width / this.colWidth) + 1;
                } else {
                    this.selectedCol = 0;
                }
                selectRow();
                this.titlePressed = false;
            } else if (this.titleRect != null && this.titleRect.containsPoint(offsetX, offsetY)) {
                this.titlePressed = true;
                this.activity.onTitleRowClick();
            } else if (this.bodyRect.containsPoint(offsetX, offsetY)) {
                int height = offsetY - this.bodyRect.getTop();
                int indexY = (height - this.scrollY) / this.rowHeight;
                this.selectedRow = (height - this.scrollY) % this.rowHeight == 0 ? indexY : indexY + 1;
                this.titlePressed = false;
                this.activity.onTableRowClick();
            }
        } else if (this.headerRect.containsPoint(offsetX, offsetY)) {
            // In modes 1 and 2 only a header tap within the first colWidth pixels does anything;
            // it flips the mode and passes it on. The activity must be a MainMenuScreen here.
            if (offsetX <= this.colWidth) {
                if (this.mode == 1) {
                    this.mode = 2;
                } else {
                    this.mode = 1;
                }
                ((MainMenuScreen) this.activity).switchTableMode(this.mode);
            }
            this.titlePressed = false;
        } else if (this.mode == 2 && this.bodyRect.containsPoint(offsetX, offsetY)) {
            int height2 = offsetY - this.bodyRect.getTop();
            int indexY2 = (height2 - this.scrollY) / this.rowHeight;
            this.selectedRow = (height2 - this.scrollY) % this.rowHeight == 0 ? indexY2 : indexY2 + 1;
            this.titlePressed = false;
            this.activity.onTableRowClick();
        }
    }

    /**
     * Decides the direction from the dominant axis, then uses constant deceleration. The duration
     * is v / deceleration and the travel is v² / (2 × deceleration). For v = 2000 px/s and a
     * deceleration of 4000 this gives 500 ms and 500 px. The unit vector splits the travel between
     * the axes, and the end point is clamped to the scroll limits. onTouchEvent passes one axis at
     * a time, so the unit vector is (±1, 0) or (0, ±1).
     */
    public void startFling(int startX, int startY, int velocityX, int velocityY) {
        this.flingMode = 1;
        this.flingFinished = false;
        float velocity = (float) Math.hypot((double) velocityX, (double) velocityY);
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX < 0) {
                this.flingDirection = this.dirLeft;
            } else {
                this.flingDirection = this.dirRight;
            }
        } else if (velocityY < 0) {
            this.flingDirection = this.dirUp;
        } else {
            this.flingDirection = this.dirDown;
        }
        this.flingVelocity = velocity;
        this.animDuration = (int) (1000.0f * velocity / this.maxFling);
        this.animStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.flingStartX = startX;
        this.flingStartY = startY;
        // A zero velocity still gives a non-zero unit vector, but the travel computed below is 0,
        // so the end point equals the start.
        this.unitDx = velocity == 0.0f ? 1.0f : ((float) velocityX) / velocity;
        this.unitDy = velocity == 0.0f ? 1.0f : ((float) velocityY) / velocity;
        int distance = (int) ((velocity * velocity) / (2.0f * this.maxFling));
        this.flingEndX = startX + Math.round(((float) distance) * this.unitDx);
        this.flingEndX = Math.min(this.flingEndX, this.maxScrollX);
        this.flingEndX = Math.max(this.flingEndX, this.minScrollX);
        this.flingEndY = startY + Math.round(((float) distance) * this.unitDy);
        this.flingEndY = Math.min(this.flingEndY, this.maxScrollY);
        this.flingEndY = Math.max(this.flingEndY, this.minScrollY);
    }

    /**
     * insertMode2 1 adds a new batch, at the end or at the front according to insertMode. Any
     * other value overwrites rows 0..n-1 in place, which requires that many rows to exist already.
     * The passed arrays are changed in place, as last-column codes are formatted and some coded
     * columns are replaced by display names. Call setRowOffset first, because firstRow and lastRow
     * are derived from it.
     */
    public void setRows(int insertMode2, String[][] rows2, int[][] colors2) {
        if (rows2 != null && rows2.length != 0) {
            int count = rows2.length;
            // rowCount here is still the count from the previous refreshTable, before this batch
            // is added.
            if (insertMode2 == 1 && !this.staticRows) {
                this.newRowCount = rows2.length;
                if (this.rowCount + this.newRowCount > 50) {
                    // When appending, as many rows as arrive are dropped from the front, so a full
                    // list of 50 stays at 50.
                    if (this.insertMode == 3) {
                        for (int ii = 0; ii < this.newRowCount; ii++) {
                            this.rows.removeElementAt(0);
                            this.colors.removeElementAt(0);
                            this.keys.removeElementAt(0);
                        }
                    } else if (this.insertMode == 2) {
                        // When inserting at the front, rows are dropped from the back, down to but
                        // not including indexFrom. For rowCount 50 and 20 new rows, indexFrom is
                        // 29 and indices 49 through 30 go, 20 in all.
                        int indexFrom = this.rowCount + -1 - this.newRowCount > 0 ? (this.rowCount + -1) - this.newRowCount : 0;
                        for (int ii2 = this.rowCount - 1; ii2 > indexFrom; ii2--) {
                            this.rows.removeElementAt(this.rows.size() - 1);
                            this.colors.removeElementAt(this.colors.size() - 1);
                            this.keys.removeElementAt(this.keys.size() - 1);
                        }
                    }
                }
            }
            for (int i = 0; i < rows2.length; i++) {
                // Null rows, and rows whose first cell is null, are skipped and leave count, which
                // then holds only the rows actually stored.
                if (rows2[i] == null || rows2[i][0] == null) {
                    count--;
                } else {
                    // The key is the last cell in its raw form. The column count is taken from the
                    // first row, so every row is expected to be that long.
                    String key = rows2[i][rows2[0].length - 1];
                    if (this.showFullName) {
                    }
                    if (rows2[i][rows2[0].length - 1].length() > 2) {
                        rows2[i][rows2[0].length - 1] = Utils.formatCode(rows2[i][rows2[0].length - 1]);
                    }
                    if (insertMode2 == 1 && this.columnCodes != null) {
                        for (int j = 0; j < this.columnCodes.length; j++) {
                            if (this.columnCodes[j].equals(String.valueOf(1026))) {
                                if (j < rows2[i].length) {
                                    rows2[i][j] = TradeHelper.entrustTypeName(rows2[i][j]);
                                }
                            } else if (this.columnCodes[j].equals(String.valueOf(1028))) {
                                if (j < rows2[i].length) {
                                    rows2[i][j] = TradeHelper.currencyName(rows2[i][j]);
                                }
                            } else if (this.columnCodes[j].equals(String.valueOf(1214))) {
                                if (j < rows2[i].length) {
                                    rows2[i][j] = TradeHelper.cancelableName(rows2[i][j]);
                                }
                            } else if (this.columnCodes[j].equals(String.valueOf(1193))) {
                                if (j < rows2[i].length) {
                                    rows2[i][j] = TradeHelper.transferTypeName(rows2[i][j]);
                                }
                            } else if (this.columnCodes[j].equals(String.valueOf(1021)) && j < rows2[i].length) {
                                rows2[i][j] = TradeHelper.accountTypeName(rows2[i][j]);
                            }
                        }
                    }
                    // Front inserts use index i, so the batch keeps its own order ahead of the
                    // rows already held.
                    if (insertMode2 == 1) {
                        if (this.insertMode == 3) {
                            this.rows.add(rows2[i]);
                            this.colors.add(colors2[i]);
                            this.keys.add(key);
                        } else if (this.insertMode == 2) {
                            this.rows.add(i, rows2[i]);
                            this.colors.add(i, colors2[i]);
                            this.keys.add(i, key);
                        }
                    } else {
                        this.rows.set(i, rows2[i]);
                        this.colors.set(i, colors2[i]);
                        this.keys.set(i, key);
                    }
                }
            }
            // refreshTable must run before the row range below, since it updates rowCount.
            // updateEdgeFlags must run after it, because it widens the limits refreshTable just
            // reset.
            refreshTable();
            if (insertMode2 == 1) {
                if (this.insertMode == 3) {
                    // Appending: the new batch ends the held window. With rowOffset 100, 20 stored
                    // rows and rowCount 50, lastRow is 119 and firstRow is 70.
                    this.lastRow = this.rowOffset + (count - 1);
                    this.firstRow = this.rowCount > 0 ? (this.lastRow - this.rowCount) + 1 : 0;
                } else {
                    this.firstRow = this.rowOffset;
                    this.lastRow = (this.firstRow + this.rowCount) - 1;
                }
            }
            updateEdgeFlags();
            postInvalidate();
        }
    }

    /**
     * Same flow as setRows, with the flags Vector kept parallel to the other three. flags2 needs
     * an entry at every index used. Unlike setRows, trimming here happens whether or not
     * staticRows is set.
     */
    public void setRowsWithFlags(int insertMode2, String[][] rows2, int[][] colors2, int[] flags2) {
        if (rows2 != null && rows2.length != 0) {
            int count = rows2.length;
            if (insertMode2 == 1) {
                this.newRowCount = rows2.length;
                if (this.rowCount + this.newRowCount > 50) {
                    if (this.insertMode == 3) {
                        for (int ii = 0; ii < this.newRowCount; ii++) {
                            this.rows.removeElementAt(0);
                            this.colors.removeElementAt(0);
                            this.keys.removeElementAt(0);
                            this.flags.removeElementAt(0);
                        }
                    } else if (this.insertMode == 2) {
                        int indexFrom = this.rowCount + -1 - this.newRowCount > 0 ? (this.rowCount + -1) - this.newRowCount : 0;
                        for (int ii2 = this.rowCount - 1; ii2 > indexFrom; ii2--) {
                            this.rows.removeElementAt(this.rows.size() - 1);
                            this.colors.removeElementAt(this.colors.size() - 1);
                            this.keys.removeElementAt(this.keys.size() - 1);
                            this.flags.removeElementAt(this.flags.size() - 1);
                        }
                    }
                }
            }
            for (int i = 0; i < rows2.length; i++) {
                if (rows2[i] == null || rows2[i][0] == null) {
                    count--;
                } else {
                    String key = rows2[i][rows2[0].length - 1];
                    if (rows2[i][rows2[0].length - 1].length() > 2) {
                        rows2[i][rows2[0].length - 1] = Utils.formatCode(rows2[i][rows2[0].length - 1]);
                    }
                    if (insertMode2 == 1 && this.columnCodes != null) {
                        for (int j = 0; j < this.columnCodes.length; j++) {
                            if (this.columnCodes[j].equals(String.valueOf(1026))) {
                                if (j < rows2[i].length) {
                                    rows2[i][j] = TradeHelper.entrustTypeName(rows2[i][j]);
                                }
                            } else if (this.columnCodes[j].equals(String.valueOf(1028))) {
                                if (j < rows2[i].length) {
                                    rows2[i][j] = TradeHelper.currencyName(rows2[i][j]);
                                }
                            } else if (this.columnCodes[j].equals(String.valueOf(1214))) {
                                if (j < rows2[i].length) {
                                    rows2[i][j] = TradeHelper.cancelableName(rows2[i][j]);
                                }
                            } else if (this.columnCodes[j].equals(String.valueOf(1193))) {
                                if (j < rows2[i].length) {
                                    rows2[i][j] = TradeHelper.transferTypeName(rows2[i][j]);
                                }
                            } else if (this.columnCodes[j].equals(String.valueOf(1021)) && j < rows2[i].length) {
                                rows2[i][j] = TradeHelper.accountTypeName(rows2[i][j]);
                            }
                        }
                    }
                    if (insertMode2 == 1) {
                        if (this.insertMode == 3) {
                            this.rows.add(rows2[i]);
                            this.colors.add(colors2[i]);
                            this.keys.add(key);
                            this.flags.add(Integer.valueOf(flags2[i]));
                        } else if (this.insertMode == 2) {
                            this.rows.add(i, rows2[i]);
                            this.colors.add(i, colors2[i]);
                            this.keys.add(i, key);
                            this.flags.add(i, Integer.valueOf(flags2[i]));
                        }
                    } else {
                        this.rows.set(i, rows2[i]);
                        this.colors.set(i, colors2[i]);
                        this.keys.set(i, key);
                        this.flags.set(i, Integer.valueOf(flags2[i]));
                    }
                }
            }
            refreshTable();
            if (insertMode2 == 1) {
                if (this.insertMode == 3) {
                    this.lastRow = this.rowOffset + (count - 1);
                    this.firstRow = this.rowCount > 0 ? (this.lastRow - this.rowCount) + 1 : 0;
                } else {
                    this.firstRow = this.rowOffset;
                    this.lastRow = (this.firstRow + this.rowCount) - 1;
                }
            }
            updateEdgeFlags();
            postInvalidate();
        }
    }

    /**
     * Drawn only when a title rect exists (enableTitleRow was called before the last
     * setLayoutRect), column titles are set and the view has a size. The first title is fixed over
     * the name column. The others are clipped to the scrolling area and shifted by scrollX, and
     * the loop stops before the last title, which setColumnTitles keeps as lastItem.
     */
    public void drawTitleRow(Canvas view) {
        if (this.titleRect != null && this.columnTitles != null && this.viewWidth != 0 && this.viewHeight != 0) {
            view.save();
            if (this.titlePressed) {
                int top2 = this.titleRect.getTop();
                final RectF dst = new RectF((float) this.left, (float) top2, (float) this.viewWidth, (float) (this.titleRect.getHeight() + top2));
                this.highlightPatch.draw(view, dst);
            }
            final int left2 = this.left + this.firstColWidth;
            final int right = this.left + this.viewWidth;
            final int top = this.titleRect.getTop();
            final int bottom = top + this.titleRect.getHeight();
            // columnColors is indexed alongside columnTitles, so it must be at least as long.
            drawCellText(view, this.columnTitles[0], this.left, top, this.firstColWidth, 1, this.columnColors[0]);
            final Rect clip = new Rect(left2, top, right, bottom);
            view.clipRect(clip);
            String text;
            int color;

            for (int i = 1; i < this.columnTitles.length && i < this.columnTitles.length - 1; i++) {
                text = this.columnTitles[i];
                color = this.columnColors[i];
                drawCellText(view, text, (this.left + this.scrollX + this.firstColWidth) + (this.colWidth * (i - 1)), top, this.colWidth, 1, color);
            }
            view.restore();
            // BitmapLoader.paint is shared, so the 2 px stroke for the separator is set back to 1
            // px right after use.
            BitmapLoader.paint.setStrokeWidth(2.0f);
            BitmapLoader.drawLine(this.left, bottom, this.viewWidth, bottom, -7829368, view);
            BitmapLoader.paint.setStrokeWidth(1.0f);
        }
    }

    /**
     * Rows that can overlap the body at once: the number that fit, plus 1 when the height divides
     * evenly, or 2 when it does not. A 300 px body with 30 px rows gives 11, and a 310 px body
     * gives 12.
     */
    private int pageRows;

    /**
     * Draws the selected-row highlight, the header strip with column captions and sort marks, the
     * name-column corner, the clipped name column and the row separators. drawRows then adds the
     * value cells over this. Nothing is drawn until the view has a size and headers are set.
     */
    public void drawBody(Canvas canvas) {
        if (this.viewWidth != 0 && this.viewHeight != 0 && this.headers != null) {
            int dx = this.scrollX;
            int dy = this.scrollY;
            if (this.mode == 0 || this.mode == 2) {
                if (this.rows != null && !this.titlePressed && this.rowCount > 0 && this.selectedRow > 0 && this.selectedRow <= this.rows.size()) {
                    // selectedRow is one-based, so the highlight sits selectedRow - 1 rows below
                    // the body top, shifted by the vertical scroll.
                    int top2 = this.bodyRect.getTop() + (this.rowHeight * (this.selectedRow - 1)) + dy;
                    RectF dst = new RectF((float) this.left, (float) top2, (float) this.viewWidth, (float) (this.rowHeight + top2));
                    this.highlightPatch.draw(canvas, dst);
                }
            } else if (this.mode == 2) {
                BitmapLoader.fillRect(this.left, this.top, this.viewWidth, this.viewHeight, -16777216, canvas);
            }
            this.titleBg.setBounds(this.headerBounds);
            this.titleBg.draw(canvas);
            int left2 = this.firstColWidth;
            int right = this.viewWidth + left2;
            int top = this.top;
            int bottom = this.titleHeight + top;
            // textPaint is shared with the cell drawing, so textSize set here also applies to the
            // rows drawn after it.
            this.textPaint.setTextSize((float) this.textSize);
            if (this.mode != 1) {
                canvas.save();
                Rect clip = new Rect(left2, top, right, bottom);
                canvas.clipRect(clip);
                this.textPaint.setFakeBoldText(false);
                // Captions start one past colStart. When the first column is fixed and there is no
                // rowMap, the last header (the key column) is left out. With a rowMap, captions
                // are read through it and stop at totalRowCount.
                for (int i = this.colStart + 1; i < this.headers.length && ((!this.firstColFixed || this.rowMap != null || i < this.headers.length - 1) && i < this.headers.length); i++) {
                    String text;
                    if (this.rowMap != null) {
                        if (i >= this.totalRowCount) {
                            break;
                        }
                        text = this.headers[this.rowMap[i]];
                    } else {
                        text = this.headers[i];
                    }
                    this.textPaint.setColor(-1);
                    int textWidth = BitmapLoader.getTextWidth(text, this.textPaint);
                    int textX = (this.left + dx) + this.firstColWidth;
                    int drawX;
                    if (this.selectedCol == i) {
                        int tempI = this.selectedCol;
                        if (this.rowMap != null) {
                            tempI = this.rowMap[this.selectedCol];
                        }
                        if (this.rowSelectable != null && this.rowSelectable[tempI]) {
                            RectF arrowRect = new RectF((float) (((this.selectedCol - 1) * this.colWidth) + textX), (float) this.top, (float) (((this.selectedCol - 1) * this.colWidth) + textX + this.colWidth), (float) (this.top + this.titleHeight));
                            this.pressedPatch.draw(canvas, arrowRect);
                            // The caption and the sort arrow are centered together. With colWidth
                            // 100, text 40 and arrow 10, the offset is (100 - 40 - 10 - 2) >> 1 =
                            // 24, and the arrow starts at drawX + 42. arrowStyle 0 picks the
                            // ascending bitmap; any other value picks the descending one.
                            drawX = ((this.colWidth - textWidth - this.sortAscArrow.getWidth() - 2) >> 1) + ((this.colWidth * (i - 1)) + textX);
                            if (this.arrowStyle == 0) {
                                BitmapLoader.drawBitmap(this.sortAscArrow, textWidth + drawX + 2, this.top + ((this.titleHeight - this.sortAscArrow.getHeight()) >> 1), canvas);
                            } else {
                                BitmapLoader.drawBitmap(this.sortDescArrow, textWidth + drawX + 2, this.top + ((this.titleHeight - this.sortDescArrow.getHeight()) >> 1), canvas);
                            }
                        } else {
                            drawX = (this.colWidth * (i - 1)) + textX + ((this.colWidth - textWidth) >> 1);
                        }
                    } else {
                        drawX = (this.colWidth * (i - 1)) + textX + ((this.colWidth - textWidth) >> 1);
                    }
                    if (this.rowSelectable != null && this.rowSelectable[this.rowMap != null ? this.rowMap[i] : i]) {
                        BitmapLoader.paint.setColor(-281256);
                        // Sortable columns get a small corner triangle, a quarter of a column wide
                        // and a sixth of the header tall.
                        BitmapLoader.drawTriangle(drawX, this.top + 1, (this.colWidth >> 2) + drawX, this.top + 1, drawX, (this.titleHeight / 6) + this.top + 1, canvas);
                    }
                    // Captions of nine or more characters are drawn one size smaller and
                    // left-aligned from 2 px before the column start, instead of centered; the
                    // size is restored afterwards.
                    if (text.length() >= 9) {
                        int convertX = ((this.colWidth * (i - 1)) + textX) - 2;
                        this.textPaint.setTextSize((float) (this.textSize - 1));
                        int convertY = this.top;
                        BitmapLoader.drawText(text, convertX, ((this.titleHeight - this.textSize) >> 1) + convertY, Paint.Align.LEFT, canvas, this.textPaint);
                        this.textPaint.setTextSize((float) this.textSize);
                    } else {
                        BitmapLoader.drawText(text, drawX, this.top + ((this.titleHeight - this.textSize) >> 1), Paint.Align.LEFT, canvas, this.textPaint);
                    }
                }
                canvas.restore();
            }
            this.textPaint.setFakeBoldText(false);
            this.textPaint.setColor(-1);
            if (this.mode == 1) {
                // Mode 1 puts a right-pointing triangle before the title and mode 2 a
                // down-pointing one. Its side is 5/9 of the text size, so 10 px at text size 18.
                // Arrow and text are centered together in the first column plus 8 px.
                RectF arrowRect = new RectF(this.left, this.top, this.left + this.firstColWidth + 8, this.top + this.titleHeight);
                this.pressedPatch.draw(canvas, arrowRect);
                int arrowHeight2 = (this.textSize * 5) / 9;
                int arrowLeft = this.left + ((((this.firstColWidth + 8) - 2) - arrowHeight2 - BitmapLoader.getTextWidth(this.titleText, this.textPaint)) >> 1);
                int arrowTop = this.top + ((this.rowHeight - arrowHeight2) >> 1);
                BitmapLoader.paint.setColor(-25600);
                BitmapLoader.drawTriangle(arrowLeft, arrowTop, arrowLeft, arrowTop + arrowHeight2, arrowLeft + arrowHeight2, arrowTop + (arrowHeight2 >> 1), canvas);
                String str = this.titleText;
                int i2 = arrowLeft + arrowHeight2 + 2;
                int i3 = this.top;
                BitmapLoader.drawText(str, i2, ((this.titleHeight - this.textSize) >> 1) + i3, Paint.Align.LEFT, canvas, this.textPaint);
            } else if (this.mode == 2) {
                RectF arrowRect = new RectF(this.left, this.top, this.left + this.firstColWidth + 8, this.top + this.titleHeight);
                this.pressedPatch.draw(canvas, arrowRect);
                int arrowHeight3 = (this.textSize * 5) / 9;
                int arrowLeft2 = this.left + ((((this.firstColWidth + 8) - 2) - arrowHeight3 - BitmapLoader.getTextWidth(this.titleText, this.textPaint)) >> 1);
                int arrowTop2 = this.top + ((this.rowHeight - arrowHeight3) >> 1);
                BitmapLoader.paint.setColor(-25600);
                BitmapLoader.drawTriangle(arrowLeft2, arrowTop2, arrowLeft2 + arrowHeight3, arrowTop2, arrowLeft2 + (arrowHeight3 >> 1), arrowTop2 + arrowHeight3, canvas);
                String str2 = this.titleText;
                int i4 = arrowLeft2 + arrowHeight3 + 2;
                int i5 = this.top;
                BitmapLoader.drawText(str2, i4, ((this.titleHeight - this.textSize) >> 1) + i5, Paint.Align.LEFT, canvas, this.textPaint);
            } else {
                int i6 = this.left;
                BitmapLoader.drawText(this.titleText, i6 + (this.firstColWidth / 2), this.top + ((this.titleHeight - this.textSize) >> 1), Paint.Align.CENTER, canvas, this.textPaint);
            }
            if (this.rows != null && this.rows.size() != 0 && this.mode != 1) {
                int convertX2 = this.left;
                int seftRight = convertX2 + this.firstColWidth;
                int top1 = this.bodyRect.getTop();
                Rect seft = new Rect(convertX2, top1, seftRight, this.top + this.viewHeight);
                canvas.save();
                canvas.clipRect(seft);
                // visibleEnd can exceed the last held row, so it is clamped before both loops.
                int preEnd = this.visibleEnd;
                if (preEnd > this.rowCount - 1) {
                    preEnd = this.rowCount - 1;
                }
                for (int i7 = this.visibleStart; i7 <= preEnd && i7 < this.rowCount; i7++) {
                    if (((String[]) this.rows.elementAt(i7)).length > 0) {
                        String nameText = ((String[]) this.rows.elementAt(i7))[0];
                        int type = ((int[]) this.colors.elementAt(i7))[0];
                        // Names are shortened until they fit the name column, but never below 4
                        // characters, or 8 in landscape. If any were removed, one more is dropped
                        // and ".." appended.
                        int tmpLen = 4;
                        boolean cut = false;
                        if (this.compactHeader) {
                            tmpLen = 8;
                        }
                        while (BitmapLoader.getTextWidth(nameText, AppState.textMeasureWidth) > this.firstColWidth && nameText.length() > tmpLen) {
                            nameText = nameText.substring(0, nameText.length() - 1);
                            cut = true;
                        }
                        if (cut) {
                            nameText = String.valueOf(nameText.substring(0, nameText.length() - 1)) + "..";
                        }
                        // A row whose first color entry is -1 gets a "*" after its name while the
                        // first column is fixed.
                        if (type == -1 && this.firstColFixed) {
                            nameText = String.valueOf(nameText) + "*";
                        }
                        String nameCode = ((String[]) this.rows.elementAt(i7))[this.colCount - 1];
                        // With the first column fixed and showFullName off, the cell shows the
                        // name over the row's last cell (the code). Otherwise it shows the name
                        // alone.
                        if (this.firstColFixed && !this.showFullName) {
                            drawTwoLineCell(canvas, nameText, nameCode, this.left, top1 + dy + (this.rowHeight * i7), this.firstColWidth, 1, type, -1184275);
                        } else {
                            drawCellText(canvas, nameText, this.left, top1 + dy + (this.rowHeight * i7), this.firstColWidth, 1, type);
                        }
                    }
                }
                canvas.restore();
                int convertX3 = this.left;
                int seftRight2 = this.left + this.viewWidth;
                Rect seft2 = new Rect(convertX3, top1, seftRight2, this.top + this.viewHeight);
                canvas.save();
                canvas.clipRect(seft2);
                for (int i8 = this.visibleStart; i8 <= preEnd && preEnd >= 0; i8++) {
                    BitmapLoader.drawLine(this.left, top1 + dy + (this.rowHeight * (i8 + 1)), this.viewWidth, top1 + dy + (this.rowHeight * (i8 + 1)), -12303292, canvas);
                }
                canvas.restore();
            }
        }
    }

    public void setLocked(boolean locked) {
    }

    public void enableTitleRow() {
        this.hasTitleRow = true;
    }

    public void setTotalRows(int totalRows2) {
        this.totalRows = totalRows2;
    }

    /**
     * Draws the value cells for columns colStart+1 through colEnd and the visible rows, clipped to
     * the right of the name column. Each cell is placed at its content position plus the scroll
     * offsets. It also draws the loading rows and the arrows that show more columns off either
     * side.
     */
    public void drawRows(Canvas canvas) {
        if (this.rows != null && this.rows.size() != 0 && this.viewWidth != 0 && this.viewHeight != 0) {
            canvas.save();
            int left = this.firstColWidth;
            int right = this.viewWidth + left;
            int top = this.bodyRect.getTop();
            Rect clip = new Rect(left, top, right, this.top + this.viewHeight);
            canvas.clipRect(clip);
            int dx = this.scrollX;
            int dy = this.scrollY;
            for (int i = this.colStart + 1; i <= this.colEnd; i++) {
                if (i != 0) {
                    // With the first column fixed and no rowMap, the last data column is the key,
                    // so drawing stops before it. In every case it stops at totalRowCount.
                    if ((this.firstColFixed && this.rowMap == null && i >= this.totalRowCount - 1) || i >= this.totalRowCount) {
                        break;
                    }
                    for (int j = this.visibleStart; j <= this.visibleEnd && j < this.rowCount; j++) {
                        if (((String[]) this.rows.elementAt(j)).length > 0) {
                            int cur = this.left + dx;
                            int left2 = this.firstColWidth + cur;
                            String text;
                            int color;
                            if (this.rowMap != null) {
                                text = ((String[]) this.rows.elementAt(j))[this.rowMap[i]];
                                color = ((int[]) this.colors.elementAt(j))[this.rowMap[i]];
                            } else {
                                text = ((String[]) this.rows.elementAt(j))[i];
                                color = ((int[]) this.colors.elementAt(j))[i];
                            }
                            // With showFullName on, the name column shows only the name, so the
                            // first value column shows its text over the row code instead.
                            if (this.showFullName && this.firstColFixed && i == 1) {
                                drawTwoLineCell(canvas, text, ((String[]) this.rows.elementAt(j))[this.colCount - 1], left2 + (this.colWidth * (i - 1)), top + dy + (this.rowHeight * j), this.colWidth, 1, color, -1184275);
                            } else {
                                drawCellText(canvas, text, left2 + (this.colWidth * (i - 1)), top + dy + (this.rowHeight * j), this.colWidth, 1, color);
                            }
                        }
                    }
                }
            }
            canvas.restore();
            // The bottom loading row sits just past the last held row and is visible only once
            // visibleEnd reaches rowCount. The top one sits one row above row 0, in the positive
            // scrollY overshoot that updateEdgeFlags allows.
            if (this.loadingMore) {
                if (this.canLoadDown && this.visibleEnd >= this.rowCount) {
                    drawLoading(canvas, this.left, top + dy + (this.rowHeight * this.rowCount));
                    BitmapLoader.drawLine(this.left, top + dy + (this.rowHeight * (this.rowCount + 1)), this.viewWidth, top + dy + (this.rowHeight * (this.rowCount + 1)), -256, canvas);
                }
                if (this.canLoadUp && this.scrollY > 0 && this.visibleStart == 0) {
                    drawLoading(canvas, this.left, top + dy - this.rowHeight);
                    BitmapLoader.drawLine(this.left, top + dy, this.viewWidth, top + dy, -256, canvas);
                }
            }
            // Same column limit as the loop above: more columns lie to the right when colEnd is
            // short of the last drawable column.
            if (this.firstColFixed && this.rowMap == null) {
                if (this.colEnd < this.totalRowCount - 2) {
                    drawSortArrow(1, this.left + this.viewWidth - this.arrowWidth, this.top + 1, this.arrowWidth, this.arrowHeight, canvas);
                }
            } else if (this.colEnd < this.totalRowCount - 1) {
                drawSortArrow(1, this.left + this.viewWidth - this.arrowWidth, this.top + 1, this.arrowWidth, this.arrowHeight, canvas);
            }
            if (this.colStart > 0) {
                drawSortArrow(0, this.left + this.firstColWidth + 1, this.top + 1, this.arrowWidth, this.arrowHeight, canvas);
            }
        }
    }

    public void setShowFullName(boolean showFullName2) {
        this.showFullName = showFullName2;
    }

    /**
     * Called from dispatchDraw in modes 0 and 2 as well as by the framework. Each call moves the
     * scroll to the fling position and posts another redraw, so the fling keeps advancing frame by
     * frame until advanceFling returns false.
     */
    @Override
    public void computeScroll() {
        if (advanceFling()) {
            int scrollX2 = this.scrollX;
            int scrollY2 = this.scrollY;
            int fingX = getCurX();
            int finyY = getCurY();
            if (!(fingX == scrollX2 && finyY == scrollY2)) {
                this.scrollX = fingX;
                this.scrollY = finyY;
                updateScrollBounds();
            }
            postInvalidate();
        }
    }

    /**
     * Enables loading below when rows exist past lastRow, and above when firstRow is past 0,
     * unless rows are static. Each enabled side extends the scroll range by one row so the loading
     * row can be scrolled into view. The extension adds to the current limits, so it expects
     * refreshTable to have reset them first.
     */
    public void updateEdgeFlags() {
        this.canLoadDown = false;
        this.canLoadUp = false;
        if (!this.staticRows) {
            if (this.lastRow < this.totalRows + -1) {
                this.canLoadDown = true;
            }
            if (this.firstRow > 0) {
                this.canLoadUp = true;
            }
        }
        if (this.canLoadDown) {
            this.minScrollY -= this.rowHeight;
        }
        if (this.canLoadUp) {
            this.maxScrollY += this.rowHeight;
        }
        updateScrollBounds();
    }

    /**
     * Absolute index of the first row of the batch about to be passed to setRows.
     */
    private int rowOffset;

    public void setRowOffset(int offset) {
        this.rowOffset = offset;
    }

    public void setStaticRows(boolean setStaticRows) {
        this.staticRows = setStaticRows;
    }

    private int arrowStyle;

    /**
     * Drawing order: children, the optional full-view background, the header and name column, then
     * the value cells and title row on top. In mode 1 only drawBody runs, so just the header strip
     * appears.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.headerBgResId != 0) {
            this.headerBg.setBounds(new Rect(0, 0, this.viewWidth, this.viewHeight));
            this.headerBg.draw(canvas);
        }
        drawBody(canvas);
        if (this.mode == 0 || this.mode == 2) {
            drawRows(canvas);
            drawTitleRow(canvas);
            computeScroll();
        }
    }

    public void setArrowStyle(int tag) {
        this.arrowStyle = tag;
    }

    public void setLoadingMore(boolean loading) {
        this.loadingMore = loading;
    }

    public final boolean isFinished() {
        return this.flingFinished;
    }

    public final int getCurX() {
        return this.curX;
    }

    public void setSelectedCol(int col) {
        this.selectedCol = col;
    }

    public final int getCurY() {
        return this.curY;
    }

    /**
     * Returns true while a fling is moving and once more on the frame that finishes it, then
     * false. In flingMode 1 it stops early when the scroll already sits at the limit in the fling
     * direction; a vertical stop also refreshes the range message. Otherwise the position is v·t −
     * a·t²/2 along the unit vector. For v = 2000, a = 4000 and t = 0.25 s this is 500 − 125 = 375
     * px, clamped to the limits.
     */
    public boolean advanceFling() {
        if (!this.flingFinished) {
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.animStartTime);
            if (timePassed < this.animDuration) {
                switch (this.flingMode) {
                    case 0:
                        float sc = easeOut(((float) timePassed) * this.timeScale);
                        this.curX = this.flingStartX + Math.round(sc * this.dxScale);
                        this.curY = this.flingStartY + Math.round(sc * this.dyScale);
                        break;
                    case 1:
                        if (this.scrollX >= this.maxScrollX && this.flingDirection == this.dirRight) {
                            this.scrollX = this.maxScrollX;
                            updateScrollBounds();
                            finishFling();
                            return false;
                        } else if (this.scrollX <= this.minScrollX && this.flingDirection == this.dirLeft) {
                            this.scrollX = this.minScrollX;
                            updateScrollBounds();
                            finishFling();
                            return false;
                        } else if (this.scrollY <= this.minScrollY && this.flingDirection == this.dirUp) {
                            this.scrollY = this.minScrollY;
                            updateScrollBounds();
                            finishFling();
                            updatePageInfo();
                            return false;
                        } else if (this.scrollY >= this.maxScrollY && this.flingDirection == this.dirDown) {
                            this.scrollY = this.maxScrollY;
                            updateScrollBounds();
                            finishFling();
                            updatePageInfo();
                            return false;
                        } else {
                            float t = ((float) timePassed) / 1000.0f;
                            float distance = (this.flingVelocity * t) - (((this.maxFling * t) * t) / 2.0f);
                            this.curX = this.flingStartX + Math.round(this.unitDx * distance);
                            this.curX = Math.min(this.curX, this.maxScrollX);
                            this.curX = Math.max(this.curX, this.minScrollX);
                            this.curY = this.flingStartY + Math.round(this.unitDy * distance);
                            this.curY = Math.min(this.curY, this.maxScrollY);
                            this.curY = Math.max(this.curY, this.minScrollY);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
            // When the full duration has passed, the position snaps to the precomputed end point,
            // and a vertical fling refreshes the shown row range.
            if (this.flingDirection == this.dirUp || this.flingDirection == this.dirDown) {
                updatePageInfo();
            }
            this.curX = this.flingEndX;
            this.curY = this.flingEndY;
            this.flingFinished = true;
            return true;
        }
        return false;
    }

    /**
     * Copies the end point into curX/curY so the next computeScroll does not jump back. Clearing
     * the direction stops updateScrollBounds from requesting more rows.
     */
    public void finishFling() {
        this.curX = this.flingEndX;
        this.curY = this.flingEndY;
        this.flingFinished = true;
        this.flingDirection = 0;
    }

    /**
     * The end point is zeroed before finishFling so that finishFling copies 0 into curX/curY and a
     * pending computeScroll keeps the reset position.
     */
    public void resetAll() {
        this.flingEndX = 0;
        this.flingEndY = 0;
        this.scrollX = 0;
        this.scrollY = 0;
        finishFling();
        updateScrollBounds();
    }

    public void resetX() {
        this.flingEndX = 0;
        this.scrollX = 0;
        finishFling();
        updateScrollBounds();
    }

    public void resetY() {
        this.flingEndY = 0;
        this.scrollY = 0;
        finishFling();
        updateScrollBounds();
    }

    /**
     * Empties all four Vectors and the row bookkeeping. Scroll position and limits are left as
     * they are; resetAll or resetY resets the position.
     */
    public void clearData() {
        if (this.rows != null) {
            this.rows.removeAllElements();
            this.colors.removeAllElements();
            this.keys.removeAllElements();
            this.flags.removeAllElements();
            this.rowCount = 0;
            this.totalRows = 0;
            this.firstRow = 0;
            this.lastRow = 0;
            this.rowOffset = 0;
            postInvalidate();
        }
    }

    /**
     * Maps the one-based header column through rowMap to a data column and passes that index to
     * the activity, but only when rowSelectable marks it sortable. Column 0, and columns at or
     * past totalRowCount, are ignored.
     */
    public void selectRow() {
        if (this.rowSelectable != null && this.selectedCol > 0 && this.selectedCol < this.totalRowCount) {
            int tempI;
            if (this.rowMap != null) {
                tempI = this.rowMap[this.selectedCol];
            } else {
                tempI = this.selectedCol;
            }
            if (this.rowSelectable[tempI]) {
                this.activity.onSortColumnClick(tempI);
            }
        }
    }

    /**
     * visibleStart is -scrollY / rowHeight, and visibleEnd is the last row touching the body
     * bottom. For a 300 px body, 30 px rows and scrollY -95, rows 3 through 13 are visible: 395 /
     * 30 = 13. Columns follow the same rule on the full body width. When not already loading, a
     * visible loading row plus motion toward it asks the activity for more rows and pins the
     * scroll at that limit.
     */
    public void updateScrollBounds() {
        if (this.bodyRect == null) {
            setLayoutRect(new ScreenRect(0, 0, AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight()));
        }
        if (this.scrollY > 0) {
            this.visibleStart = 0;
        } else {
            this.visibleStart = Math.abs(this.scrollY) / this.rowHeight;
        }
        if ((this.bodyRect.height - this.scrollY) % this.rowHeight == 0) {
            this.visibleEnd = ((this.bodyRect.height - this.scrollY) / this.rowHeight) - 1;
        } else {
            this.visibleEnd = ((this.bodyRect.height - this.scrollY) / this.rowHeight) + 1;
            // The +1 followed by -- leaves the plain quotient, so a partial row at the bottom
            // still counts as visible.
            this.visibleEnd--;
        }
        this.colStart = Math.abs(this.scrollX) / this.colWidth;
        if ((this.bodyRect.width - this.scrollX) % this.colWidth == 0) {
            this.colEnd = ((this.bodyRect.width - this.scrollX) / this.colWidth) - 1;
        } else {
            this.colEnd = ((this.bodyRect.width - this.scrollX) / this.colWidth) + 1;
            this.colEnd--;
        }
        if (!this.loadingMore) {
            // The bottom loading row is visible and content is moving toward later rows: more rows
            // are requested for appending (insertMode 3). loadingMore stays true until the caller
            // clears it with setLoadingMore, which blocks repeat requests.
            if (this.canLoadDown && this.visibleEnd >= this.rowCount) {
                if (this.flingDirection == this.dirUp) {
                    this.loadingMore = true;
                    this.insertMode = 3;
                    this.activity.requestMoreRows(this.insertMode);
                    this.scrollY = this.minScrollY;
                    finishFling();
                    updatePageInfo();
                }
            } else if (this.canLoadUp && this.scrollY > 0 && this.visibleStart == 0 && this.flingDirection == this.dirDown) {
                this.loadingMore = true;
                this.insertMode = 2;
                this.activity.requestMoreRows(this.insertMode);
                this.scrollY = this.maxScrollY;
                finishFling();
                updatePageInfo();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout rectangle always starts at 0,0 in the view's own coordinates, sized to the
        // new bounds.
        if (changed) {
            setLayoutRect(new ScreenRect(0, 0, r - l, b - t));
            int width = r - l;
            int height = b - t;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A view at least 50 px wider than tall gets the wide name column (eight text widths plus
        // 10) and allows longer names. The horizontal limits are then recomputed. With colWidth
        // 100, eight data columns, a fixed first column and firstColWidth 90, content is 690 px
        // wide, so a 480 px view gives minScrollX -210.
        super.onSizeChanged(w, h, oldw, oldh);
        if (w >= h + 50) {
            this.firstColWidth = (AppState.textMeasureWidth * 8) + 10;
            this.compactHeader = true;
        } else {
            this.firstColWidth = (AppState.textMeasureWidth * 4) + 10;
            this.compactHeader = false;
        }
        if (this.firstColFixed && this.rowMap == null) {
            this.contentWidth = (this.colWidth * (this.totalRowCount - 2)) + this.firstColWidth;
        } else {
            this.contentWidth = (this.colWidth * (this.totalRowCount - 1)) + this.firstColWidth;
        }
        this.maxScrollX = 0;
        setLayoutRect(new ScreenRect(0, 0, w, AppState.buttonPrev.getHeight()));
        if (this.contentWidth > this.viewWidth) {
            this.minScrollX = this.left - (this.contentWidth - w);
        } else {
            this.minScrollX = this.maxScrollX;
        }
        if (this.scrollX > this.maxScrollX) {
            this.scrollX = this.maxScrollX;
        } else if (this.scrollX < this.minScrollX) {
            this.scrollX = this.minScrollX;
        }
    }

    /**
     * Always returns true so the rest of the gesture keeps arriving. Events outside the layout
     * rectangle, or while touchLocked is set, are tracked for velocity but otherwise ignored. A
     * down event on a screen edge is refused.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == 0 && ev.getEdgeFlags() != 0) {
            return false;
        }
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        if (this.layoutRect.containsPoint((int) x, (int) y) && !this.touchLocked) {
            switch (action & 255) {
                case 0:
                    handleTouch(ev);
                    // A down event during a fling stops it. handleTouch has already marked that
                    // touch as a drag, so the catch is not treated as a tap.
                    if (!isFinished()) {
                        finishFling();
                    }
                    // flingMode 2 marks a possible tap; a scroll during the gesture sets it to 0
                    // through scrollTo.
                    this.flingMode = 2;
                    this.downX = x;
                    this.downY = y;
                    break;
                case 1:
                    if (this.touching) {
                        VelocityTracker velocityTracker2 = this.velocityTracker;
                        // Velocity is measured in pixels per second and capped at
                        // maxFlingVelocity. A fling starts along the dominant axis only when its
                        // speed passes flingThreshold; initY holds the horizontal component.
                        velocityTracker2.computeCurrentVelocity(1000, this.maxFlingVelocity);
                        int initY = (int) velocityTracker2.getXVelocity();
                        int initVelocityY = (int) velocityTracker2.getYVelocity();
                        if (Math.abs(initY) > Math.abs(initVelocityY)) {
                            if (Math.abs(initY) > this.flingThreshold) {
                                startFling(this.scrollX, this.scrollY, initY, 0);
                            }
                        } else if (Math.abs(initVelocityY) > this.flingThreshold) {
                            startFling(this.scrollX, this.scrollY, 0, initVelocityY);
                        }
                        this.touching = false;
                        if (this.velocityTracker != null) {
                            this.velocityTracker.recycle();
                            this.velocityTracker = null;
                        }
                        this.selectedRow = 0;
                        // If no fling was started and the last motion was vertical, the row-range
                        // message is refreshed now, since no fling end will do it.
                        if (this.flingMode != 1 && (this.flingDirection == this.dirDown || this.flingDirection == this.dirUp)) {
                            updatePageInfo();
                        }
                    } else if (this.flingMode == 2) {
                        handleTap((int) x, (int) y);
                    }
                    this.touching = false;
                    break;
                case 2:
                    handleTouch(ev);
                    if (this.touching) {
                        // Deltas are taken from the previous move event, because downX/downY are
                        // advanced each time. Motion follows the dominant axis and is pinned at
                        // the limits, with the direction cleared there.
                        int deltaX = (int) (x - this.downX);
                        int deltaY = (int) (y - this.downY);
                        this.downX = x;
                        this.downY = y;
                        if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                            if (this.scrollX + deltaX >= this.maxScrollX && deltaX >= 0) {
                                this.scrollX = this.maxScrollX;
                                updateScrollBounds();
                                this.flingDirection = 0;
                            } else if (this.scrollX + deltaX <= this.minScrollX && deltaX < 0) {
                                this.scrollX = this.minScrollX;
                                updateScrollBounds();
                                this.flingDirection = 0;
                            } else {
                                scrollBy(deltaX, 0);
                            }
                        } else if (this.scrollY + deltaY >= this.maxScrollY && deltaY >= 0) {
                            this.scrollY = this.maxScrollY;
                            updateScrollBounds();
                            this.flingDirection = 0;
                        } else if (this.scrollY + deltaY <= this.minScrollY && deltaY < 0) {
                            this.scrollY = this.minScrollY;
                            updateScrollBounds();
                            this.flingDirection = 0;
                        } else {
                            scrollBy(0, deltaY);
                        }
                        this.selectedRow = 0;
                    }
                    break;
                default:
                    break;
            }
            postInvalidate();
        }
        return true;
    }

    private Bitmap sortAscArrow;
    private Bitmap sortDescArrow;

    /**
     * Shows one-based absolute row numbers: firstRow + visibleStart + 1 to firstRow + visibleEnd +
     * 1, capped at totalRows. With firstRow 70, rows 3 to 13 visible and a total of 200, it reads
     * 74 ~ 84 of 200. A total of 0 or less shows a start of 0.
     */
    public void updatePageInfo() {
        int lableStart = 0;
        int firstVisible = this.firstRow + this.visibleStart + 1;
        int lableEnd = this.firstRow + this.visibleEnd + 1;
        if (lableEnd > this.totalRows) {
            lableEnd = this.totalRows;
        }
        if (this.totalRows <= 0) {
            this.totalRows = 0;
        } else {
            lableStart = firstVisible;
        }
        this.activity.showMessage(new StringBuilder("当前显示:").append(lableStart).append(" ~ ").append(lableEnd).append(" 总共: ").append(this.totalRows).toString());
    }

    public String[][][] getCellData() {
        return this.cellData;
    }

    public int[][][] getCellColors() {
        return this.cellColors;
    }

    /**
     * -1 when no row is selected, because selectedRow is one-based with 0 meaning none.
     */
    public int getSelectedIndex() {
        return this.selectedRow - 1;
    }

    /**
     * dy is checked first, so any vertical component makes the move count as vertical. The
     * recorded direction is what updateScrollBounds uses to decide on loading more rows.
     */
    @Override
    public void scrollBy(int dx, int dy) {
        if (dy > 0) {
            this.flingDirection = this.dirDown;
        } else if (dy < 0) {
            this.flingDirection = this.dirUp;
        } else if (dx > 0) {
            this.flingDirection = this.dirRight;
        } else {
            this.flingDirection = this.dirLeft;
        }
        scrollTo(this.scrollX + dx, this.scrollY + dy);
    }

    /**
     * Keeps its own offsets and does not call the View implementation, so the framework scroll is
     * not used. Any actual change cancels a pending tap by setting flingMode to 0.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (this.scrollX != x || this.scrollY != y) {
            this.flingMode = 0;
            this.scrollX = x;
            this.scrollY = y;
            updateScrollBounds();
        }
    }

    /**
     * These getters return the live Vectors the table draws from, not copies.
     */
    public Vector getRows() {
        return this.rows;
    }

    public Vector getColors() {
        return this.colors;
    }

    public Vector getKeys() {
        return this.keys;
    }

    public Vector getFlags() {
        return this.flags;
    }

    public String[] getHeaders() {
        return this.headers;
    }

    public String getLastItem() {
        return this.lastItem;
    }

    public String[] getColumnTitles() {
        return this.columnTitles;
    }

    /**
     * Stacks the header, the optional title row and the body from top to bottom inside rect, so
     * enableTitleRow must come before this call. It then recomputes pageRows, colWidth (from
     * rowsPerPage), the content width and the horizontal limits, and clamps scrollX into them.
     */
    public void setLayoutRect(ScreenRect rect) {
        this.layoutRect = rect;
        this.left = rect.left;
        this.top = rect.top;
        this.viewWidth = rect.width;
        this.viewHeight = rect.height;
        this.headerRect = new ScreenRect(this.left, this.top, this.viewWidth, this.titleHeight);
        this.bodyRect = new ScreenRect(this.left, this.top + this.titleHeight, this.viewWidth, this.viewHeight - this.titleHeight);
        this.headerBounds = new Rect(this.left, this.top, this.left + this.viewWidth, this.top + this.titleHeight);
        if (this.bodyRect.height % this.rowHeight == 0) {
            this.pageRows = (this.bodyRect.height / this.rowHeight) + 1;
        } else {
            this.pageRows = (this.bodyRect.height / this.rowHeight) + 2;
        }
        if (this.hasTitleRow) {
            this.titleRect = new ScreenRect(this.left, this.top + this.titleHeight, this.viewWidth, this.titleRowHeight);
            this.bodyRect = new ScreenRect(this.left, this.top + this.titleHeight + this.titleRowHeight, this.viewWidth, (this.viewHeight - this.titleHeight) - this.titleRowHeight);
            if (this.bodyRect.height % this.rowHeight == 0) {
                this.pageRows = (this.bodyRect.height / this.rowHeight) + 1;
            } else {
                this.pageRows = (this.bodyRect.height / this.rowHeight) + 2;
            }
        }
        if (this.rowsPerPage > 0 && this.viewWidth > 0 && this.rowsPerPage - 1 > 0) {
            // With viewWidth 480 and rowsPerPage 5, each value column becomes 120 px wide.
            this.colWidth = this.viewWidth / (this.rowsPerPage - 1);
        }
        if (this.firstColFixed && this.rowMap == null) {
            this.contentWidth = (this.colWidth * (this.totalRowCount - 2)) + this.firstColWidth;
        } else {
            this.contentWidth = (this.colWidth * (this.totalRowCount - 1)) + this.firstColWidth;
        }
        this.maxScrollX = 0;
        if (this.contentWidth > this.viewWidth) {
            this.minScrollX = this.left - (this.contentWidth - rect.width);
        } else {
            this.minScrollX = this.maxScrollX;
        }
        if (this.scrollX > this.maxScrollX) {
            this.scrollX = this.maxScrollX;
        } else if (this.scrollX < this.minScrollX) {
            this.scrollX = this.minScrollX;
        }
        postInvalidate();
    }

    /**
     * Shortens the title until it fits one column width, keeping at least 4 characters.
     */
    public void setTitleText(String text) {
        while (BitmapLoader.getTextWidth(text, AppState.textMeasureWidth) > this.colWidth && text.length() > 4) {
            text = text.substring(0, text.length() - 1);
        }
        this.titleText = text;
    }

    public void setFixedFirstColumn(boolean fixed) {
        this.firstColFixed = fixed;
    }

    /**
     * totalRowCount is the count of displayed columns. It is kept only while a rowMap is set,
     * because refreshTable replaces it otherwise.
     */
    public void setRowMap(byte[] rowMap2, int totalRowCount2) {
        this.rowMap = rowMap2;
        this.totalRowCount = totalRowCount2;
    }

    public void setHeaders(String[] headers2) {
        this.headers = headers2;
    }

    /**
     * The last entry is kept as lastItem and is not drawn as a title. The first title is shortened
     * in the caller's array to fit a column, keeping at least 4 characters. A null or empty array
     * leaves the current titles in place.
     */
    public void setColumnTitles(String[] columnTitles2, int[] columnColors2) {
        if (columnTitles2 != null && columnTitles2.length != 0) {
            this.lastItem = columnTitles2[columnTitles2.length - 1];
            while (BitmapLoader.getTextWidth(columnTitles2[0], AppState.textMeasureWidth) > this.colWidth && columnTitles2[0].length() > 4) {
                columnTitles2[0] = columnTitles2[0].substring(0, columnTitles2[0].length() - 1);
            }
            this.columnTitles = columnTitles2;
            this.columnColors = columnColors2;
        }
    }

    public void setRowSelectable(boolean[] selectable) {
        this.rowSelectable = selectable;
    }

    /**
     * The strings are copied level by level, so later changes to the caller's array do not reach
     * cellData; colors and flags are stored as passed.
     */
    public void setCellData(String[][][] data, int[][][] colors2, int[] flags2) {
        if (data != null) {
            this.cellData = new String[data.length][][];
            for (int i = 0; i < data.length; i++) {
                this.cellData[i] = new String[data[i].length][];
                for (int j = 0; data[i] != null && j < data[i].length; j++) {
                    this.cellData[i][j] = new String[data[i][j].length];
                    for (int k = 0; data[i][j] != null && k < data[i][j].length; k++) {
                        this.cellData[i][j][k] = data[i][j][k];
                    }
                }
            }
            this.cellColors = colors2;
            this.cellFlags = flags2;
        }
    }

    /**
     * Returns whether the gesture counts as a drag. A down event counts as a drag only if a fling
     * is still running. Horizontal drags need mode 0 and more than touchSlop of travel; vertical
     * drags need only the slop. When the content cannot scroll vertically and the finger is below
     * the last row, the gesture is not a drag.
     */
    public boolean handleTouch(MotionEvent ev) {
        // Once a move has been recognised as a drag, further moves skip the test below.
        if (ev.getAction() == 2 && this.touching) {
            return true;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction() & 255) {
            case 0:
                this.downX = x;
                this.downY = y;
                this.touching = !isFinished();
                break;
            case 1:
            case 3:
                this.touching = false;
                break;
            case 2:
                if (this.minScrollY != this.maxScrollY || y <= ((float) (this.bodyRect.getTop() + this.contentHeight))) {
                    int itemRight = (int) Math.abs(x - this.downX);
                    int itemBottom = (int) Math.abs(y - this.downY);
                    if (itemRight > itemBottom) {
                        if (this.mode == 0 && itemRight > this.touchSlop) {
                            this.touching = true;
                        }
                    } else if (itemBottom > this.touchSlop) {
                        this.touching = true;
                    }
                } else {
                    this.touching = false;
                }
                break;
            default:
                break;
        }
        return this.touching;
    }

    /**
     * Recomputes counts, content size and scroll limits from the held rows. The column count comes
     * from the first row. The scrolling width leaves out the name column, and also the key column
     * when the first column is fixed without a rowMap, so eight columns give six scrolling ones.
     * With 50 rows of 30 px and a 300 px body, minScrollY is -1200. It resets the vertical limits
     * that updateEdgeFlags extends.
     */
    public void refreshTable() {
        if (this.rows != null && this.rows.size() != 0) {
            if (this.bodyRect == null) {
                Utils.log("tableCtrl", "rect is null");
                setLayoutRect(new ScreenRect(0, 0, AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight()));
            }
            this.colCount = ((String[]) this.rows.elementAt(0)).length;
            this.rowCount = this.rows.size();
            if (this.rowMap == null) {
                this.totalRowCount = this.colCount;
            }
            if (this.firstColFixed && this.rowMap == null) {
                this.contentWidth = (this.colWidth * (this.totalRowCount - 2)) + this.firstColWidth;
            } else {
                this.contentWidth = (this.colWidth * (this.totalRowCount - 1)) + this.firstColWidth;
            }
            this.contentHeight = this.rowHeight * this.rowCount;
            this.maxScrollX = 0;
            if (this.contentWidth > this.viewWidth) {
                this.minScrollX = 0 - (this.contentWidth - this.viewWidth);
            } else {
                this.minScrollX = this.maxScrollX;
            }
            this.maxScrollY = 0;
            int bodyHeight;
            if (this.bodyRect != null) {
                bodyHeight = this.bodyRect.getHeight();
            } else {
                bodyHeight = 0;
            }
            if (this.contentHeight > bodyHeight) {
                this.minScrollY = 0 - (this.contentHeight - bodyHeight);
            } else {
                this.minScrollY = this.maxScrollY;
            }
            postInvalidate();
        }
    }

    /**
     * Applied to the shared text paint at the start of each drawBody, so it sizes both header
     * captions and cell text.
     */
    public void setTextSize(int size) {
        this.textSize = size;
    }
}
