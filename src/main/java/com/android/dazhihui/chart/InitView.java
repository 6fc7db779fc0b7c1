package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.BitmapLoader;

/**
 * The start splash of InitScreen: the advert image once one is fetched, the edition name and a
 * bar showing the progress (0 to 100) of the current start-up step.
 */
public class InitView extends View {
    private String appName = "";
    private Drawable adImage;
    private int progress;
    private final Rect adBounds = new Rect();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int nameY;
    private int barLeft;
    private int barTop;
    private int barWidth;
    private int barHeight;

    public InitView(Context context) {
        super(context);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setFakeBoldText(true);
    }

    public void setAppName(String name) {
        appName = name;
    }

    public void setAdImage(Drawable image) {
        adImage = image;
        adImage.setBounds(adBounds);
        postInvalidate();
    }

    /** Called from the start-up timer, so the redraw is posted. */
    public void setProgress(int value) {
        progress = value;
        postInvalidate();
    }

    /** Places the parts once AppState holds the screen size: advert on the upper two thirds. */
    public void layoutViews() {
        int w = AppState.menuPadding;
        int h = AppState.menuGap;
        adBounds.set(0, 0, w, h * 2 / 3);
        if (adImage != null) {
            adImage.setBounds(adBounds);
        }
        textPaint.setTextSize(AppState.maxPoints);
        nameY = h * 3 / 4;
        barLeft = w / 8;
        barWidth = w * 3 / 4;
        barTop = nameY + AppState.maxPoints * 2;
        barHeight = AppState.densityDpi / 40 + 2;
    }

    public void release() {
        adImage = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BitmapLoader.fillRect(0, 0, getWidth(), getHeight(), 0xFF000000, canvas);
        if (adImage != null) {
            adImage.draw(canvas);
        }
        BitmapLoader.drawText(appName, AppState.menuPadding / 2, nameY, Paint.Align.CENTER, canvas, textPaint);
        BitmapLoader.fillRect(barLeft, barTop, barWidth, barHeight, 0xFF555555, canvas);
        BitmapLoader.fillRect(barLeft, barTop, barWidth * Math.min(progress, 100) / 100, barHeight, 0xFFF39105, canvas);
    }
}
