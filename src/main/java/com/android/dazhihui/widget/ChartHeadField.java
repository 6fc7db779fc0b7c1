/*
 * Shows a chart header with title, value, change, high and low texts inflated from a layout. Each
 * text is rendered through Utils.setFieldText from parallel arrays of texts, text colours, field
 * colours and field sizes, indexed 0 title, 1 change, 2 value, 3 high, 4 low. setData replaces the
 * texts and colours and then restyles the change area from the sign of the change text. After a
 * changed layout records the high row's width, the next measure pass shrinks the high and low text
 * size in steps of 2 until both fit; widthFitted stops this after the first success.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

public class ChartHeadField extends LinearLayout {
	private ImageView arrowImage;
	private TextView changeText;
	private LinearLayout changeLayout;
	private LinearLayout changeTextLayout;
	private ImageView leftIcon;
	private TextView titleText;
	private boolean visible = true;
	private DzhTextView valueText;
	/**
	 * Width of the high row captured in onLayout; while it is zero, onMeasure skips the fitting.
	 */
	private int layoutWidth = 0;
	private ImageView rightIcon;
	private TextView lowText;
	private LinearLayout highLayout;
	private LinearLayout lowLayout;
	/**
	 * Set once the high/low sizing in onMeasure has succeeded, so the shrink loop never runs
	 * again.
	 */
	private boolean widthFitted;
	private TextView highText;
	WindowsManager manager;
	/**
	 * Rows indexed 0 title, 1 change, 2 value, 3 high, 4 low; setData swaps the whole array, so
	 * callers must pass five rows in this order.
	 */
	private String[][] texts;
	private int[][] textColors;
	private int[][] fieldColors;
	private int[][] fieldSizes;
	private Resources resources;

	private int baseTextSize = 0;
	private int textSize = 0;
	private int padding = 0;


	public ChartHeadField(Context context) {
		this(context, null);
	}

	public ChartHeadField(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires the context to be a WindowsManager, since initView inflates through
		// it.
		manager = (WindowsManager)context;
		
		resources = context.getResources();
		initView();
	}

	public void initView() {
		LinearLayout layout = (LinearLayout) manager
				.inflateLayout(R.layout.chartheadfield_layout);

		this.titleText = ((TextView) layout.findViewById(R.id.charthead_tx1));
		this.valueText = ((DzhTextView) layout
				.findViewById(R.id.charthead_tx2));
		this.highText = ((TextView) layout.findViewById(R.id.charthead_tx3));
		this.lowText = ((TextView) layout.findViewById(R.id.charthead_tx4));
		this.changeText = ((TextView) layout.findViewById(R.id.charthead_tx5));
		this.leftIcon = ((ImageView) layout.findViewById(R.id.charthead_iv1));
		this.rightIcon = ((ImageView) layout.findViewById(R.id.charthead_iv2));
		this.changeLayout = ((LinearLayout) layout
				.findViewById(R.id.charhead_layout_1));
		this.changeTextLayout = ((LinearLayout) layout
				.findViewById(R.id.charhead_layout_3));
		this.highLayout = ((LinearLayout) layout
				.findViewById(R.id.charhead_layout_4));
		this.lowLayout = ((LinearLayout) layout
				.findViewById(R.id.charhead_layout_5));
		ChartHeadClickListener clickListener = new ChartHeadClickListener(
				this);
		this.leftIcon.setOnClickListener(clickListener);
		this.rightIcon.setOnClickListener(clickListener);
		this.arrowImage = ((ImageView) layout.findViewById(R.id.charthead_iv3));
		// Dashes stay until setData runs; the high and low rows carry a label prefix from string
		// resources followed by a value.
		this.texts = new String[][] { { "-" }, { "-", "-" }, { "-" },
				{ resources.getString(R.string.zuigao) + ":", "-" },
				{ resources.getString(R.string.zuidi) + ":", "-" } };
		// -1 is opaque white for every part.
		this.textColors = new int[][] { { -1 }, { -1, -1 }, { -1 },
				{ -1, -1 }, { -1, -1 } };
		this.fieldColors = new int[][] { { AppState.maxPoints },
				{ AppState.chartMax, AppState.chartMax },
				{ AppState.chartMax }, { AppState.pointStart, AppState.pointStart },
				{ AppState.pointStart, AppState.pointStart } };
		// Rows 0 and 1 hold 1s while new int[n] leaves rows 2 to 4 at zero; each row's length
		// matches its text row.
		this.fieldSizes = new int[][] { { 1 }, { 1, 1 }, new int[1],
				new int[2], new int[2] };

		this.valueText.setAutoFit(true);
		Utils.setFieldText(resources, this.titleText, this.texts[0],
				this.textColors[0], this.fieldColors[0], this.fieldSizes[0]);
		Utils.setFieldText(resources, this.valueText, this.texts[2],
				this.textColors[2], this.fieldColors[2], this.fieldSizes[2]);
		Utils.setFieldText(resources, this.highText, this.texts[3],
				this.textColors[3], this.fieldColors[3], this.fieldSizes[3]);
		Utils.setFieldText(resources, this.lowText, this.texts[4],
				this.textColors[4], this.fieldColors[4], this.fieldSizes[4]);
		Utils.setFieldText(resources, this.changeText, this.texts[1],
				this.textColors[1], this.fieldColors[1], this.fieldSizes[1]);
		addView(layout);
	}

	/**
	 * Null texts leaves the display unchanged. Otherwise texts needs five rows and textColors must
	 * be non-null with the same shape, since both are indexed 0 to 4.
	 */
	public void setData(String[][] texts, int[][] textColors) {
		if (texts != null) {
			this.texts = texts;
			this.textColors = textColors;
			Utils.setFieldText(resources, this.titleText, texts[0],
					this.textColors[0], this.fieldColors[0], this.fieldSizes[0]);
			Utils.setFieldText(resources, this.valueText, texts[2],
					this.textColors[2], this.fieldColors[2], this.fieldSizes[2]);
			Utils.setFieldText(resources, this.highText, texts[3],
					this.textColors[3], this.fieldColors[3], this.fieldSizes[3]);
			Utils.setFieldText(resources, this.lowText, texts[4],
					this.textColors[4], this.fieldColors[4], this.fieldSizes[4]);
			Utils.setFieldText(resources, this.changeText, texts[1],
					this.textColors[1], this.fieldColors[1], this.fieldSizes[1]);
			// updateArrow reads texts[1][0], so the change row must have at least one element.
			updateArrow();
		}
	}

	/**
	 * Picks the change area's style from the first character of the change text. '+' gives shape04
	 * and the up arrow, '-' gives shape05 and the down arrow, and anything else gives shape06 and
	 * leaves the arrow image as it was. For example "+1.23%" gets the up styling and "-0.50%" the
	 * down styling.
	 */
	public void updateArrow() {
		if (this.texts[1][0].startsWith("+")) {
			this.changeLayout.setBackgroundResource(R.drawable.shape04);
			this.arrowImage.setImageResource(R.drawable.minute_arrow);
		} else if (this.texts[1][0].startsWith("-")) {
			this.changeLayout.setBackgroundResource(R.drawable.shape05);
			this.arrowImage.setImageResource(R.drawable.minute_arrow_down);
		} else {
			this.changeLayout.setBackgroundResource(R.drawable.shape06);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only runs when bounds changed.
		if ((changed) && (this.changeLayout != null)) {
			int height = this.changeLayout.getHeight();
			// If the change text, its container's height and their paddings would reach the change
			// area's height, both paddings are zeroed so the text fits vertically.
			if (this.changeTextLayout.getHeight() + this.changeText.getHeight()
					+ this.changeTextLayout.getPaddingTop()
					+ this.changeText.getPaddingTop()
					+ this.changeText.getPaddingBottom() >= height) {
				this.changeText.setPadding(0, 0, 0, 0);
				this.changeTextLayout.setPadding(0, 0, 0, 0);
			}
			// Recording this width arms the fitting pass, which takes effect on the next
			// onMeasure.
			this.layoutWidth = this.highLayout.getWidth();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
		// Skips until onLayout has recorded a width, and after a successful fit.
		if ((this.layoutWidth <= 0) || (this.widthFitted)) {
			return;
		}
		// shrink the high/low texts until both fit side by side
		this.textSize = (int) this.highText.getTextSize();
		int highWidth = BitmapLoader.getTextWidth(this.highText.getText()
				.toString(), this.textSize);
		int lowWidth = BitmapLoader.getTextWidth(this.lowText.getText()
				.toString(), this.textSize);
		while (true) {
			// Keeps a 4px gap between the two texts. Example: layoutWidth 200 with widths 110 and
			// 100 fails (214 > 200), so textSize drops by 2, both widths are re-measured and the
			// check repeats.
			if (lowWidth + highWidth + 4 <= this.layoutWidth) {
				// The fitted size is written into fieldColors rows 3 and 4, and both texts are
				// then re-rendered with those arrays.
				this.fieldColors[3][0] = this.textSize;
				this.fieldColors[3][1] = this.textSize;
				this.fieldColors[4][0] = this.textSize;
				this.fieldColors[4][1] = this.textSize;
				Utils.setFieldText(resources, this.highText, this.texts[3],
						this.textColors[3], this.fieldColors[3],
						this.fieldSizes[3]);
				Utils.setFieldText(resources, this.lowText, this.texts[4],
						this.textColors[4], this.fieldColors[4],
						this.fieldSizes[4]);
				this.widthFitted = true;
				return;
			}
			// Text size falls by 2 per step; the loop exits only through the fit branch.
			this.textSize -= 2;
			highWidth = BitmapLoader.getTextWidth(this.highText.getText()
					.toString(), this.textSize);
			lowWidth = BitmapLoader.getTextWidth(this.lowText.getText()
					.toString(), this.textSize);
		}
	}
}
