package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.view.FundListScreen;

/**
 * The fund screen's menu: a bar along the bottom of the view with one cell per icon of
 * AppState.listenerList[menuType] (trend, overview, holdings, shares, structure). A tap on another
 * cell opens that fund page, screen 2611 plus the cell number.
 */
public class SideMenuView extends ChartBaseView {
    private final int[] icons;
    private final Bitmap background;
    private final Bitmap cellBackground;
    private int selectedItem;
    private int pressedItem = -1;
    private boolean showSelection;

    /**
     * @param style 0 for the main bar backgrounds, anything else for the sub bar ones
     */
    public SideMenuView(Context context, int menuType, int style, int selectedItem) {
        super(context);
        icons = (int[]) AppState.listenerList.elementAt(menuType);
        background = style == 0 ? AppState.bitmapIconA : AppState.bitmapIconB;
        cellBackground = style == 0 ? AppState.bitmapIconC : AppState.bitmapIconD;
        this.selectedItem = selectedItem;
    }

    public void setSelectedItem(int index) {
        selectedItem = index;
    }

    public void setShowSelection(boolean show) {
        showSelection = show;
    }

    private int barTop() {
        return getHeight() - background.getHeight();
    }

    private int cellAt(int x, int y) {
        if (y < barTop()) {
            return -1;
        }
        return Math.min(x * icons.length / getWidth(), icons.length - 1);
    }

    @Override
    public void onTouchDown(int x, int y) {
        pressedItem = cellAt(x, y);
        postInvalidate();
    }

    /** A release on the pressed cell opens its page. */
    @Override
    public void onTouchUp(int x, int y) {
        int cell = cellAt(x, y);
        if (cell >= 0 && cell == pressedItem && cell != selectedItem) {
            selectedItem = cell;
            FundListScreen screen = (FundListScreen) hostScreen;
            screen.switchScreen(2611 + cell, screen.isStockScreen());
        }
        pressedItem = -1;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = barTop();
        int cellWidth = getWidth() / icons.length;
        for (int i = 0; i < icons.length; i++) {
            int x = i * cellWidth;
            boolean marked = i == pressedItem || showSelection && i == selectedItem;
            BitmapLoader.drawBitmap(marked ? cellBackground : background, x, top, canvas);
            Bitmap icon = marked ? AppState.bitmapFramesAlt[icons[i]] : AppState.bitmapFrames[icons[i]];
            BitmapLoader.drawBitmap(icon, x + (cellWidth - icon.getWidth()) / 2,
                    top + (background.getHeight() - icon.getHeight()) / 2, canvas);
        }
    }
}
