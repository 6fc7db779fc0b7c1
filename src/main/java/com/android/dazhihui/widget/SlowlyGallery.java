/*
 * A Gallery that ignores flings, so it moves only as far as the finger drags. Its touch handling
 * prints and swallows any exception from the superclass and then reports the event as unhandled.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlowlyGallery extends android.widget.Gallery{
    public SlowlyGallery(Context context)
    {
        super(context);
    }

    public SlowlyGallery(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public SlowlyGallery(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
    }

    // 禁用快速滑动
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Returning false without calling the superclass means no fling scroll is ever started.
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        try {
          handled = super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }
}
