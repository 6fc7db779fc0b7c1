/*
 * Draws a tab header: a background bitmap, one centred text per label id, a highlight bitmap
 * behind the tab at index, and grey separators. Label ids index AppState.eventList for their text.
 * The owner supplies the ids, index, layout metrics, highlight and visibility through the setters,
 * since onLayoutChanged sets only the base bounds. Nothing is drawn until visible is true.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.util.BitmapLoader;

/**
 * 标签栏，绘制各标签文字、选中背景和分隔线
 */
public class TickBar extends ChartBaseView {

    private Paint textPaint;
    /**
     * Ids of the labels shown, in slot order. OptionAdapter reads the id at index to choose its
     * option array.
     */
    private int[] labelIds;
    private int index;
    private int itemWidth;
    private int textOffset;
    private boolean visible;

    public TickBar(Context context) {
        super(context);
        textPaint = new Paint(1);
        textPaint.setTextSize(AppState.chartMax);
    }

    public void drawTicks(Canvas canvas) {
        BitmapLoader.drawBitmap(AppState.bitmapCellK, left, top, canvas);
        // Only the background is drawn when there are no label ids or index lies outside them, for
        // example index 3 with 3 ids.
        if (labelIds != null && index >= 0 && index < labelIds.length) {

            int labelsLength = labelIds.length;
            for(int i = 0; i < labelsLength; i++) {
            	int labelId = labelIds[i];
            	
                // The highlight goes only behind the tab at index, and only while
                // setHighlight(true) is in effect. With itemWidth 100 and left 0, index 2 starts
                // at 200.
                if (enabled && i == index) {
                    int x2 = index * itemWidth + left;
                    BitmapLoader.drawBitmap(AppState.bitmapCellL, x2, top, canvas);
                }
                textPaint.setColor(-1);
                // Text is centred in each slot: with left 0 and itemWidth 100, slot 1's text
                // centre is at 150, and textOffset from setLayoutMetrics sets its height.
                BitmapLoader.drawText((String)AppState.eventList.elementAt(labelId), left + itemWidth / 2 + itemWidth * i, top + textOffset, Paint.Align.CENTER, canvas, textPaint);        
            }
            BitmapLoader.linePaint.setColor(0xFF888888);
            int lineStartY = top + 2;
            int lineStopY = (top + AppState.bitmapCellK.getHeight()) - 2;
            // Separators are placed from width minus left rather than itemWidth. With left 0 and
            // width 300, two tabs get lines at 150 and 300, and three tabs get lines at 100, 200
            // and 300. Other label counts get no separators.
            if (labelIds.length == 2) {
                BitmapLoader.drawLine(left + (width - left >> 1), lineStartY, left + (width - left >> 1), lineStopY, canvas);
                BitmapLoader.drawLine(left + width, lineStartY, left + width, lineStopY, canvas);
            }
            if (labelIds.length == 3) {
                BitmapLoader.drawLine(left + (width - left) / 3, lineStartY, left + (width - left) / 3, lineStopY, canvas);
                BitmapLoader.drawLine(left + ((width - left) * 2) / 3, lineStartY, left + ((width - left) * 2) / 3, lineStopY, canvas);
                BitmapLoader.drawLine(left + width, lineStartY, left + width, lineStopY, canvas);
            }
        }
    }

    @Override
    public void onLayoutChanged(ScreenRect screenrect) {
        super.onLayoutChanged(screenrect);
    }

    public void setVisible(boolean flag) {
        visible = flag;
    }

    public void setLabelIds(int[] labelIds) {
        this.labelIds = labelIds;
    }

    public int[] getLabelIds() {
        return labelIds;
    }

    public int getIndex() {
        return index;
    }

    public void setHighlight(boolean flag) {
        enabled = flag;
    }

    public void setIndex(int i) {
        index = i;
    }

    /**
     * The first value is the text offset from the top, the second the slot width; neither comes
     * from onLayoutChanged.
     */
    public void setLayoutMetrics(int i, int j) {
        textOffset = i;
        itemWidth = j;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // visible stays false until setVisible(true), so a new bar draws nothing.
        if (visible) {
            textPaint.setFakeBoldText(true);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            drawTicks(canvas);
        }
    }
}
