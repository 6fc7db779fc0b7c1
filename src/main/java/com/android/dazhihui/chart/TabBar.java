/*
 * A custom-drawn row of tabs whose labels come from AppState.callbackList at the current mode. A
 * touch inside touchArea picks the slot under the finger, and dispatchMode turns mode and slot
 * into a view mode on the host, which must be a MinuteScreen. onLayoutChanged must run before
 * touches and drawing because it sets the slot width and the background. The bar draws only while
 * selected is true.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.view.MinuteScreen;
import com.dongfangzq.dzh.R;

/**
 * 标签切换条，点击后切换MinuteScreen的显示模式
 */
public class TabBar extends ChartBaseView {

    private Drawable background;
    private int itemWidth;
    private Paint textPaint;
    String[] labels;
    /**
     * Index into AppState.callbackList for the labels, and the first key of the table in
     * dispatchMode.
     */
    int mode;
    int selectedIndex;

    public TabBar(Context context, int i) {
        super(context);
        textPaint = new Paint(1);
        mode = i;
        labels = (String[])AppState.callbackList.elementAt(mode);
        textPaint.setTextSize(AppState.chartMax);
        textPaint.setColor(-1);
    }

    @Override
    public void onTouchDown(int i, int j) {
        // Only presses inside touchArea count. flag1 records whether the press moved to another
        // slot, which one case in dispatchMode needs.
        if (touchArea.containsPoint(i, j)) {
            int k = indexAt(i, j);
            boolean flag1;
            if (k != selectedIndex)
                flag1 = true;
            else
                flag1 = false;
            selectedIndex = k;
            dispatchMode(flag1);
        }
    }

    @Override
    public void onLayoutChanged(ScreenRect screenrect) {
        super.onLayoutChanged(screenrect);
        // Slots split the width evenly by integer division: width 300 with 3 labels gives 100
        // each, and any remainder is left at the right end. An empty labels array makes this
        // division throw.
        itemWidth = width / labels.length;
        background = BitmapLoader.loadDrawable(hostScreen.getResources(), R.drawable.shape07);
        background.setBounds(left, top, left + width, top + height);
    }

    /**
     * 按当前模式和选中项切换显示模式
     * @param flag 选中项是否发生了变化
     */
    public void dispatchMode(boolean flag) {
        // Mode 0 maps slots 0, 1 and 2 to view modes 1, 2 and 3, and mode 1 maps them to 2, 3 and
        // 7. Other modes and slots do nothing.
        switch (mode) {
        case 0:
            if (selectedIndex == 0)
                ((MinuteScreen)hostScreen).switchViewMode(1);
            else if (selectedIndex == 1) {
                // In mode 0 a repeat press on slot 1 does nothing; view mode 2 is chosen only when
                // the slot changed.
                if (flag)
                    ((MinuteScreen)hostScreen).switchViewMode(2);
            }
            else if (selectedIndex == 2)
                ((MinuteScreen)hostScreen).switchViewMode(3);
            break;

        case 1:
            if (selectedIndex == 0)
                ((MinuteScreen)hostScreen).switchViewMode(2);
            else if (selectedIndex == 1)
                ((MinuteScreen)hostScreen).switchViewMode(3);
            else if (selectedIndex == 2)
                ((MinuteScreen)hostScreen).switchViewMode(7);
            break;

        default:
            break;
        }
    }

    @Override
    public void onTouchUp(int i, int j) {}

    public void setMode(int i) {
        mode = i;
        labels = (String[])AppState.callbackList.elementAt(mode);
        // Uses the width from the last onLayoutChanged, so the slot width follows the new label count.
        itemWidth = width / labels.length;
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    @Override
    public void onTouchCancel(int i, int j) {
        // A cancelled touch is handled as a press at its last point, so it can still change the
        // slot.
        onTouchDown(i, j);
    }

    public int indexAt(int i, int j) {
        // With left 20 and a slot width of 100, x 250 gives slot 2. This needs onLayoutChanged
        // first, or the slot width is 0 and the division throws.
        return (i - left) / itemWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn unless selected, which starts out false.
        if (!selected)
            return;
        canvas.save();
        BitmapLoader.clipRect(left, top, width, height, canvas);
        background.draw(canvas);
        // i and j centre bitmapIconG in the bar, and i also serves as the left edge of the first
        // drawn label slot.
        int i = left + (width - AppState.bitmapIconG.getWidth() >> 1);
        int j = top + (height - AppState.bitmapIconG.getHeight() >> 1);
        BitmapLoader.drawBitmap(AppState.bitmapIconG, i, j, canvas);
        int k = top + (height - AppState.chartMax >> 1);
        // Drawn slots are itemWidth less two-thirds of i. With itemWidth 100 and i 30 they are 80
        // wide and start at 30, 110 and 190.
        int l = itemWidth - (i * 2) / 3;
        for (int i1 = 0; i1 < labels.length; i1++) {
            int j1 = i + l * i1;
            if (i1 == selectedIndex) {
                canvas.save();
                // For the selected slot, bitmapIconH is drawn at the same origin as bitmapIconG
                // but clipped to that slot, so only the part under the slot shows. The save and
                // restore drop the clip before the next label.
                BitmapLoader.clipRect(j1, top, l, height, canvas);
                BitmapLoader.drawBitmap(AppState.bitmapIconH, i, j, canvas);
                canvas.restore();
            }
            BitmapLoader.drawText(labels[i1], j1 + l / 2, k, Paint.Align.CENTER, canvas, textPaint);
        }

        canvas.restore();
    }
}
