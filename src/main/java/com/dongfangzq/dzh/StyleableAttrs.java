package com.dongfangzq.dzh;

/**
 * The attribute arrays of res/values/attrs.xml that widget.BottomButton, TableLayout and TaskBar read.
 */
public final class StyleableAttrs {
    public static final int[] BottomButton = R.styleable.BottomButton;
    public static final int[] TableLayout = R.styleable.TableLayout;
    public static final int[] TASK_BAR = R.styleable.TaskBar;

    private StyleableAttrs() {
    }
}
