package com.dongfangzq.dzh;

/**
 * The attribute arrays of res/values/attrs.xml that widget.CustomTitle reads.
 */
public final class Styleable {
    public static final int[] CustomTitle = R.styleable.CustomTitle;

    private Styleable() {
    }
}
