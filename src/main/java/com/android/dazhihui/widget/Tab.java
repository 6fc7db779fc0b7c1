/*
 * Draws a row of three equal-width tabs with white titles over a shaped background and a centred
 * icon. A touch down picks a tab by its x position and asks the hosting MainMenuScreen to show it.
 * onLayout must run before drawing or touch handling, because it sets the bounds, cell width and
 * background that both of them use.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.view.MainMenuScreen;
import com.dongfangzq.dzh.R;

/**
 * The context must be a WindowsManager that is also a MainMenuScreen, since switchTab casts it to
 * that type.
 */
public class Tab extends ViewGroup {
    private ScreenRect bounds;
    private Drawable background;
    private Context context;

    private int cellWidth;


    private WindowsManager windowsManager;


    public Tab(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        windowsManager = (WindowsManager) this.context;
    }

    private int selectedIndex;

    private int tabCount;
    private String[] tabTitles = new String[]{"功能设置", "账户管理", "使用帮助"};
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        tabCount = 3;

        textPaint.setTextSize(AppState.pointEnd);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * Only x matters, and it needs onLayout to have set cellWidth. With a width of 300 each cell
     * is 100, so x = 250 gives tab 2, and x = 300 gives 3, which is clamped to 2.
     */
    public int indexAt(int x, int y) {
        int index = x / cellWidth;
        return index >= tabCount ? tabCount - 1 : index;
    }


    public void switchTab() {
        switch (selectedIndex) {
            case 0:
                ((MainMenuScreen) windowsManager).showTab(0);
                break;
            case 1:
                ((MainMenuScreen) windowsManager).showTab(1);
                break;
            case 2:
                ((MainMenuScreen) windowsManager).showTab(2);
                break;
        }
    }

    /**
     * Draws the background and the centred icon, then redraws a second icon clipped to the
     * selected cell only, so just that slice stands out.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        background.draw(canvas);
        int left = (bounds.width - AppState.bitmapIconI.getWidth()) >> 1;
        int top = (bounds.height - AppState.bitmapIconI.getHeight()) >> 1;

        BitmapLoader.drawBitmap(AppState.bitmapIconI, left, top, canvas);

        // Centres the text vertically using the text size, AppState.pointEnd, as its height.
        int textTop = bounds.top + ((bounds.height - AppState.pointEnd) >> 1);
        for (int i = 0; i < tabCount; i++) {
            int offset = left + cellWidth * i;
            if (i == selectedIndex) {
                BitmapLoader.saveAndClip(offset, 0, cellWidth, bounds.height, canvas);
                BitmapLoader.drawBitmap(AppState.bitmapIconJ, left, top, canvas);
                canvas.restore();
            }

            // Each title is centred horizontally in its own cell.
            final int x = offset + (cellWidth / 2);
            BitmapLoader.drawText(tabTitles[i], x, textTop, Paint.Align.CENTER,
                    canvas, textPaint);
        }
    }

    /**
     * Recomputes the bounds and the cell width, and reloads the background drawable, on every
     * layout pass; cellWidth drops fractions, so a width of 301 gives cells of 100.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        bounds = new ScreenRect(l, t, r - l, b - t);
        cellWidth = bounds.width / tabCount;

        background = BitmapLoader.loadDrawable(context.getResources(), R.drawable.shape07);
        background.setBounds(0, 0, r, b);
    }

    /**
     * Acts only on ACTION_DOWN, yet returns true for every event, so this view consumes all
     * touches that reach it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int what = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (what) {
            case MotionEvent.ACTION_DOWN:
                selectedIndex = indexAt((int) x, (int) y);
                switchTab();
                break;
            default:
                break;
        }
        return true;
    }

}
