/*
 * Builds a five-button bottom tab bar from an inflated layout and labels the buttons from one row
 * of a label table. The row is chosen by an integer style attribute read in the constructor. All
 * five buttons share one ButtonClickListener that receives this bar. The measure and layout
 * overrides make the inflated layout fill the whole bar.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.WindowsManager;
import com.dongfangzq.dzh.R;
import com.dongfangzq.dzh.StyleableAttrs;

public class BottomButton extends LinearLayout {
	/**
	 * Rows are indexed by tabStyle and columns by button position; rows 0 and 2 are identical and
	 * row 1 differs only in its last label. A style outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException in initViews.
	 */
	private String[][] tabLabels = {
			{ "首页", "排行", "自选", "交易", "更多" },
			{ "首页", "排行", "自选", "交易", "设置" },
			{ "首页", "排行", "自选", "交易", "更多" }, };
	int tabStyle;
	private Button[] buttons;
	Context manager;

	public BottomButton(Context context) {
		this(context, null);
	}

	public BottomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context
				.obtainStyledAttributes(attrs, StyleableAttrs.BottomButton);
		// Takes the first attribute of the styleable set as tabStyle, defaulting to row 0; this
		// must happen before initViews, which reads it.
		this.tabStyle = typedArray.getInt(0, 0);
		typedArray.recycle();
		// The cast requires the hosting context to be a WindowsManager, otherwise a
		// ClassCastException is thrown; initViews inflates with this context.
		this.manager = (WindowsManager) context;
		initViews();
	}

	public void initViews() {
		this.buttons = new Button[5];
		LinearLayout layout = (LinearLayout) View.inflate(
				this.manager, R.layout.button_ele, null);
		addView(layout);
		this.buttons[0] = ((Button) layout
				.findViewById(R.id.btnele_btn1));
		this.buttons[1] = ((Button) layout
				.findViewById(R.id.btnele_btn2));
		this.buttons[2] = ((Button) layout
				.findViewById(R.id.btnele_btn3));
		this.buttons[3] = ((Button) layout
				.findViewById(R.id.btnele_btn4));
		this.buttons[4] = ((Button) layout
				.findViewById(R.id.btnele_btn5));
		ButtonClickListener buttonClickListener = new ButtonClickListener(this);
		for (int i = 0; i < this.buttons.length; i++) {
			this.buttons[i].setText(this.tabLabels[this.tabStyle][i]);
			// -1 is the ARGB value 0xFFFFFFFF, opaque white.
			this.buttons[i].setTextColor(-1);
			this.buttons[i].setOnClickListener(buttonClickListener);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View child = getChildAt(0);
		// The inflated layout gets the bar's full bounds, whatever position LinearLayout gave it.
		if (child.getVisibility() != GONE) {
			child.layout(0, 0, getWidth(), getHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Re-measures the inflated layout with the bar's own specs so it matches the bar's size.
		getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
	}
}
