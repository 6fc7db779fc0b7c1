/*
 * Base class for custom-drawn chart controls. It keeps the host WindowsManager, the control's
 * bounds as plain fields, the rectangle used for touch tests, and the default display's metrics.
 * Bounds come either from the rectangle passed at construction or from a later onLayoutChanged,
 * which subclasses override and chain to. The key and touch callbacks do nothing here, so a
 * subclass overrides only the events it handles.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;

/**
 * 图表基本视图控件
 */
public abstract class ChartBaseView extends View {

	/**
	 * 所属的窗口
	 */
    protected WindowsManager hostScreen;
    public boolean enabled;
    public boolean selected;
    protected int state;

    protected boolean flag;
    protected Display display;

    public int width;
    public int height;
    public int left;
    public int top;
    public ScreenRect touchArea;
    protected DisplayMetrics metrics;

    /**
     * The context must be a WindowsManager, or the cast throws. The rect is kept as touchArea
     * itself, so touch tests follow that object.
     */
    public ChartBaseView(Context context, ScreenRect rect) {
        super(context);
        state = 0;
        flag = false;
        touchArea = null;
        hostScreen = (WindowsManager)context;
        width = rect.getWidth();
        height = rect.getHeight();
        left = rect.getLeft();
        top = rect.getTop();
        touchArea = rect;
        // The metrics are read once here, so they describe the default display as it was at
        // construction.
        display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
    }

    /**
     * Bounds stay 0 and touchArea stays null until onLayoutChanged; subclasses such as TabBar read
     * touchArea on touch.
     */
    public ChartBaseView(Context context) {
        super(context);
        state = 0;
        flag = false;
        touchArea = null;
        hostScreen = (WindowsManager)context;
        display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);    
    }

    public void onKeyDown(int i) {}

    public void onTouchDown(int i, int j) {}

    /**
     * Copies the rect's size and position into the plain fields and keeps the rect for touch
     * tests. Subclasses that derive sizes from width call this first.
     */
    public void onLayoutChanged(ScreenRect screenrect) {
        width = screenrect.getWidth();
        height = screenrect.getHeight();
        left = screenrect.getLeft();
        top = screenrect.getTop();
        touchArea = screenrect;
    }

    public void onKeyUp(int i) {}

    public void onTouchUp(int i, int j) {}

    public void onTouchMove(int i, int j) {}

    public void onTouchCancel(int i, int j) {}
}
