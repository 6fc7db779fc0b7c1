/*
 * Holds a mutable rectangle as left, top, width and height, with getters, setters and a point
 * test. setRect and copyFrom both end in setBounds, and containsPoint ends in checkPoint.
 */
package com.android.dazhihui;

public class ScreenRect {
    public int height;
    public int left;
    public int top;
    public int width;

    public ScreenRect() {
        this(0, 0, 0, 0);
    }

    public ScreenRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return this.left;
    }

    public void setRect(int left, int top, int width, int height) {
        setBounds(left, top, width, height);
    }

    public void copyFrom(ScreenRect from) {
        setRect(from.left, from.top, from.width, from.height);
    }

    public boolean containsPoint(int sx, int sy) {
        return checkPoint(sx, sy);
    }

    public int getTop() {
        return this.top;
    }

    /**
     * Treats the rectangle as half-open: a point is inside when left <= x < left+width and top <=
     * y < top+height, so a zero or negative size contains nothing. Example: (10, 20, 30, 40) holds
     * (39, 59) but not (40, 30), since the right edge 40 <= x 40.
     */
    public boolean checkPoint(int x, int y) {
        boolean z = true;
        int wid = this.width;
        int hig = this.height;
        if ((wid | hig) < 0) {
            return false;
        }
        int thisX = this.left;
        int thisY = this.top;
        if (x < thisX || y < thisY) {
            return false;
        }
        wid += thisX;
        hig += thisY;
        // The right >= left and bottom >= top tests apply the far-edge limit only when the sum
        // left+width or top+height did not overflow.
        if ((wid >= thisX && wid <= x) || (hig >= thisY && hig <= y)) {
            z = false;
        }
        return z;
    }

    public void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
