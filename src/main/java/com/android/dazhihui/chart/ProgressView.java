/*
 * Draws a horizontal bar that fills in proportion to a 0 to 100 progress value, but only while
 * selected. show starts it at 0, setProgress updates it and requests a redraw from any thread, and
 * hide stops drawing.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;

import com.android.dazhihui.util.BitmapLoader;

public class ProgressView extends ChartBaseView {
    private int progress;

    public ProgressView(Context context) {
        super(context);
        this.selected = false;
    }

    public void show() {
        this.progress = 0;
        this.selected = true;
    }

    public void hide() {
        this.progress = 100;
        this.selected = false;
    }

    public void setProgress(int value) {
        this.progress = value;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.selected) {
            canvas.save();
            super.onDraw(canvas);
            BitmapLoader.clipRect(this.left, this.top, this.width, this.height, canvas);
            BitmapLoader.fillRect(this.left, this.top, this.width, this.height, -7829368, canvas);
            // The filled width is width * progress / 100, so width 200 at 50 fills 100 px; the
            // fill starts 6 px left of the area, and the clip trims it.
            BitmapLoader.fillRect(this.left - 6, this.top, this.width * ((this.progress * 100) / 100) / 100, this.height, -256, canvas);
            BitmapLoader.drawRoundRect(this.left, this.top, this.width * ((this.progress * 100) / 100) / 100, this.height, 6, 6, -256, canvas);
            canvas.restore();
        }
    }
}
