package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.android.dazhihui.AppState;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.util.BitmapLoader;

import java.util.Hashtable;
import java.util.WeakHashMap;

/**
 * The trade screens' table: a TableLayout whose columns are trade field keys. It shows a text in
 * place of an empty result and keeps each row's raw reply values by key.
 */
public class TableLayoutTrade extends TableLayout {
    private String emptyText;
    private boolean empty;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[][] lastRows;
    // Keyed by the row arrays the table holds; arrays compare by identity.
    private final WeakHashMap<String[], Hashtable<String, String>> rowFields = new WeakHashMap<String[], Hashtable<String, String>>();

    public TableLayoutTrade(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.emptyPaint.setTextSize((float) AppState.textMeasureWidth);
        this.emptyPaint.setColor(-1);
    }

    public void setColumnKeys(String[] keys) {
        this.columnCodes = keys;
    }

    public void setEmptyText(String text) {
        this.emptyText = text;
        this.empty = true;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    @Override
    public void setRows(int insertMode, String[][] rows, int[][] colors) {
        this.lastRows = rows;
        super.setRows(insertMode, rows, colors);
    }

    /**
     * Keeps the values of the reply's rows under the column keys, untranslated, for the rows last
     * given to setRows (row i of the reply belongs to row i of that batch).
     */
    public void setResponse(int insertMode, TradeResponse response) {
        for (int i = 0; i < this.lastRows.length && i < response.getRowCount(); i++) {
            Hashtable<String, String> fields = new Hashtable<String, String>();
            for (String key : this.columnCodes) {
                fields.put(key, response.getValue(i, key));
            }
            this.rowFields.put(this.lastRows[i], fields);
        }
    }

    /** The raw values of the selected row by key, or null when no row is selected. */
    public Hashtable<String, String> getSelectedData() {
        int index = getSelectedIndex();
        return index < 0 || index >= getRows().size() ? null : this.rowFields.get(getRows().elementAt(index));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.empty && this.emptyText != null && getRowCount() == 0) {
            BitmapLoader.drawText(this.emptyText, getWidth() / 2, getHeight() / 2, Paint.Align.CENTER, canvas, this.emptyPaint);
        }
    }
}
