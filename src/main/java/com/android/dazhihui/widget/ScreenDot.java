/*
 * Draws a centred row of filled circles as a page indicator, with one circle in the active paint
 * and the rest in the inactive one. configure sets radius, count and spacing, setColors sets the
 * two colours and their alphas, and setCurrentDot picks the highlighted circle; each schedules a
 * redraw. onLayout records the size that onDraw needs. Nothing is drawn until a layout has
 * happened, there are at least two dots and the radius is positive.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ScreenDot extends View{

    private RectF bounds;
    private Paint inactivePaint;
    private Paint activePaint;
    private float dotRadius;
    private float dotSpacing;
    private float spacingRatio;
    private int activeColor;
    private int inactiveColor;
    private int dotCount;
    private int currentDot;
    private float totalWidth;
    private float dotStartX;
    private float dotY;
    private int viewWidth;
    private int viewHeight;
    private float inactiveAlpha;
    private float activeAlpha;
    private int shadowColor;

    public ScreenDot(Context context) {
        this(context, null);
    }

    public ScreenDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    private void initDefaults() {
        this.dotY = 0.0F;
        this.inactiveColor = -7829368;
        this.activeColor = -1;
        this.dotRadius = 0.0F;
        this.dotCount = 0;
        // currentDot is 1-based: setCurrentDot stores index + 1, and drawDots counts from 1.
        this.currentDot = 1;
        this.totalWidth = 0.0F;
        initPaints();
    }

    private void drawDots(Canvas canvas) {
         try{
             this.inactivePaint.setAlpha((int) (this.inactiveAlpha * 255.0F));
             this.activePaint.setAlpha((int) (this.activeAlpha * 255.0F));
             // Centres the row: with width 100, radius 3 and totalWidth 42, the first centre is at
             // (100 - 42) / 2 + 3 = 32.
             float x = this.dotStartX = (this.viewWidth - this.totalWidth) / 2.0F + this.dotRadius;
             float y = this.dotY = (this.viewHeight - 2.0F * this.dotRadius) / 2.0F + this.dotRadius;
             for (int i = 1; i <= this.dotCount; i++) {
                 // Centres are one diameter plus the gap apart; with radius 3 and gap 6 they fall
                 // at 32, 44, 56 and 68.
                 x = this.dotStartX + (i - 1) * (2.0F * this.dotRadius + this.dotSpacing);
                 if (i == this.currentDot) {
                     canvas.drawCircle(x, y, this.dotRadius, this.activePaint);
                 } else {
                     canvas.drawCircle(x, y, this.dotRadius, this.inactivePaint);
                 }
             }
         }catch (Exception e){}
    }

    private void initPaints()
    {
        try{
            this.inactivePaint = new Paint();
            this.activePaint = new Paint();
            this.inactivePaint.setColor(this.inactiveColor);
            this.activePaint.setColor(this.activeColor);
            this.inactivePaint.setStyle(Paint.Style.FILL);
            this.activePaint.setStyle(Paint.Style.FILL);
            if (this.shadowColor > 0)
                this.activePaint.setShadowLayer(this.dotRadius, 0.25F, 0.25F, this.shadowColor);
        }catch (Exception e){
        }
    }

    private void invalidateView() {
        // postInvalidate lets the setters be called from any thread.
        postInvalidate();
    }

    public void configure(float dotRadius, int dotCount, float spacingRatio) {
        try {
            this.dotRadius = dotRadius;
            this.dotCount = dotCount;
            this.spacingRatio = spacingRatio;
            if (dotCount > 1) {
                // The gap is the diameter times spacingRatio; 4 dots of radius 3 with ratio 1 give
                // a gap of 6 and a totalWidth of 3*6 + 4*6 = 42. With one dot or fewer both stay
                // unchanged and onDraw draws nothing.
                this.dotSpacing = 2.0F * dotRadius * this.spacingRatio;
                this.totalWidth = ((dotCount - 1) * this.dotSpacing + dotCount * 2 * dotRadius);
            }
            // Rebuilds the active paint only when one already exists, which drops any shadow it
            // held; drawDots sets the alpha again on every frame.
            if (this.activePaint != null) {
                this.activePaint = new Paint();
                this.activePaint.setColor(this.activeColor);
                this.activePaint.setStyle(Paint.Style.FILL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        invalidateView();
    }

    public void setCurrentDot(int index) {
        this.currentDot = (index + 1);
        invalidateView();
    }

    public void setColors(int inactiveColor, int activeColor, double inactiveAlpha, double activeAlpha) {
        try{
            this.inactiveColor = inactiveColor;
            this.activeColor = activeColor;
            this.shadowColor = 0;
            this.inactiveAlpha = (float)inactiveAlpha;
            this.activeAlpha = (float)activeAlpha;
            // Negative alphas are clamped to 0; values above 1 are not capped here, and drawDots
            // multiplies them by 255.
            if (this.inactiveAlpha < 0.0F)
                this.inactiveAlpha = 0.0F;
            if (this.activeAlpha < 0.0F)
                this.activeAlpha = 0.0F;
        }catch (Exception e){}

        initPaints();
        invalidateView();
    }

    protected void onDraw(Canvas canvas) {
        if (this.bounds == null)
            return;
        if ((this.viewWidth <= 0) || (this.viewHeight <= 0) || (this.currentDot <= 0) || (this.dotRadius <= 0.0F) || (this.dotCount <= 1) || (this.totalWidth < 0.0F) || (this.inactivePaint == null) || (this.activePaint == null))
        {
            return;
        }
        canvas.save();
        drawDots(canvas);
        canvas.restore();
        super.onDraw(canvas);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.viewWidth = right - left;
        this.viewHeight = bottom - top;
        // bounds serves only as a marker that layout has run, since onDraw returns early while it
        // is null.
        this.bounds = new RectF(0.0F, 0.0F, this.viewWidth, this.viewHeight);
        super.onLayout(changed, left, top, right, bottom);
    }
}
