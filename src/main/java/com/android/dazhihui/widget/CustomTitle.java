/*
 * Builds an application title bar from the main_titlebar_layout resource and shows or hides its
 * parts according to an integer mode. The constructor reads the mode and an optional title from
 * the CustomTitle styled attributes, inflates and wires the views in initViews, then applies the
 * title and calls updateModeViews. Callers later change the bar through setMode and setTitleText.
 * Some button labels are set in initViews and others in updateModeViews, so the mode held when
 * initViews runs matters. All five buttons share one TitleClickListener built with this view.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.view.SearchStockScreen;
import com.dongfangzq.dzh.R;
import com.dongfangzq.dzh.Styleable;

public class CustomTitle extends LinearLayout {
	private RelativeLayout leftTitleLayout;
	private RelativeLayout leftTitleNameLayout;
	private RelativeLayout leftTitleIconLayout;
	private RelativeLayout rightButtonGroup;

	private Button loginButton;
	private Button searchButton;
	private Button userButton;
	private Button backButton;
	private Button forwardButton;
	private DzhTextView titleNameText;
	Context context;
	//标题模式
	int mode;
	private String title;

	public CustomTitle(Context context) {
		this(context,null);
	}

	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, Styleable.CustomTitle);

		// Attribute index 0 of the CustomTitle styleable is the mode, defaulting to 0, and index 1
		// is the title, null when absent. The mode must be read before initViews, which picks
		// button labels from it.
		mode = array.getInt(0, 0);
		title = array.getString(1);
		array.recycle();
		this.context = context;

		initViews();
		
		// A null title leaves the text view untouched; passing it to setTitleText would show the
		// text "null ".
		if(title != null)
			setTitleText(title);
		updateModeViews(mode);
	}

	public void initViews() {
		
		RelativeLayout rootLayout = (RelativeLayout) View.inflate(context, R.layout.main_titlebar_layout,
				null);
		addView(rootLayout);

		leftTitleLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.main_left_title_ctrl);
		leftTitleNameLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.main_left_title_name_ctrl);
		leftTitleIconLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.main_left_title_icon_ctrl);
		rightButtonGroup = (RelativeLayout) rootLayout
				.findViewById(R.id.main_right_title_buttongroup);

		loginButton = (Button) rootLayout.findViewById(R.id.denglu_button);
		searchButton = (Button) rootLayout.findViewById(R.id.search_button);
		userButton = (Button) rootLayout.findViewById(R.id.user_button);
		backButton = (Button) rootLayout.findViewById(R.id.maintitle_back_button);
		forwardButton = (Button) rootLayout
				.findViewById(R.id.maintitle_forward_button);
		// When hosted in SearchStockScreen the search button shows the back label, but modes 5, 6
		// and 7 below overwrite it because they run afterwards.
		if(context instanceof SearchStockScreen){
			searchButton.setText(context.getString(R.string.back));
		}
		TitleClickListener listener = new TitleClickListener(this);

		loginButton.setOnClickListener(listener);
		searchButton.setOnClickListener(listener);
		userButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		forwardButton.setOnClickListener(listener);

		// Labels for modes 3 and 7 are set only here, at construction, not in updateModeViews;
		// modes 5 and 6 are set in both places.
		if (mode == 3) {
			loginButton.setText(context.getString(R.string.refresh));
		} else if (mode == 5) {
			loginButton.setText(context.getString(R.string.bianji));
			searchButton.setText(context.getString(R.string.tianjia));

		} else if (mode == 6) {
			loginButton.setText(context.getString(R.string.back));
			searchButton.setText(context.getString(R.string.qingkong));

		} else if (mode == 7) {
			loginButton.setText(context.getString(R.string.cancel));
			searchButton.setText(context.getString(R.string.save));
		}
		
		// Looked up last, and setTitleText depends on it, so setTitleText must not run before
		// initViews.
		titleNameText = (DzhTextView) rootLayout.findViewById(R.id.middle_title_name_txt);
	}

	public void setMode(int newMode) {
		if (mode != newMode) {
			mode = newMode;
			updateModeViews(mode);
		}
	}

	/**
	 * Stores the text and shows it with a trailing space, e.g. "Quotes" is displayed as "Quotes ".
	 */
	public void setTitleText(String text) {
		title = text;
		titleNameText.setText(title + " ");
	}

	/**
	 * Modes 0, 3, 5, 6 and 7 show only the left title layout, 1 only the name layout, 2 and 8 only
	 * the icon layout, and 4 the icon layout plus the right button group. Modes 5, 6 and 8 also
	 * relabel buttons; mode 8 changes only the search button, so the login button keeps its
	 * earlier label.
	 */
	public void updateModeViews(int newMode) {
		mode = newMode;
		if (mode == 0) {
			leftTitleIconLayout.setVisibility(View.GONE);
			leftTitleLayout.setVisibility(View.VISIBLE);
			leftTitleNameLayout.setVisibility(View.GONE);
			rightButtonGroup.setVisibility(View.GONE);

		} else if (mode == 1) {
			leftTitleIconLayout.setVisibility(View.GONE);
			leftTitleLayout.setVisibility(View.GONE);
			leftTitleNameLayout.setVisibility(View.VISIBLE);
			rightButtonGroup.setVisibility(View.GONE);

		} else if (mode == 2) {
			leftTitleIconLayout.setVisibility(View.VISIBLE);
			leftTitleLayout.setVisibility(View.GONE);
			leftTitleNameLayout.setVisibility(View.GONE);
			rightButtonGroup.setVisibility(View.GONE);

		} else if (mode == 3) {
			leftTitleIconLayout.setVisibility(View.GONE);
			leftTitleLayout.setVisibility(View.VISIBLE);
			leftTitleNameLayout.setVisibility(View.GONE);
			rightButtonGroup.setVisibility(View.GONE);

		} else if (mode == 4) {
			leftTitleIconLayout.setVisibility(View.VISIBLE);
			leftTitleLayout.setVisibility(View.GONE);
			leftTitleNameLayout.setVisibility(View.GONE);
			rightButtonGroup.setVisibility(View.VISIBLE);
		} else if (mode == 5) {
			leftTitleIconLayout.setVisibility(View.GONE);
			leftTitleLayout.setVisibility(View.VISIBLE);
			leftTitleNameLayout.setVisibility(View.GONE);
			rightButtonGroup.setVisibility(View.GONE);
			loginButton.setText(context.getString(R.string.bianji));
			searchButton.setText(context.getString(R.string.tianjia));

		} else if (mode == 6) {
			leftTitleIconLayout.setVisibility(View.GONE);
			leftTitleLayout.setVisibility(View.VISIBLE);
			leftTitleNameLayout.setVisibility(View.GONE);
			rightButtonGroup.setVisibility(View.GONE);
			loginButton.setText(context.getString(R.string.back));
			searchButton.setText(context.getString(R.string.qingkong));

		} else if (mode == 7) {
			leftTitleIconLayout.setVisibility(View.GONE);
			leftTitleLayout.setVisibility(View.VISIBLE);
			leftTitleNameLayout.setVisibility(View.GONE);
			rightButtonGroup.setVisibility(View.GONE);
		}else if (mode == 8) {
			leftTitleIconLayout.setVisibility(View.VISIBLE);
			leftTitleLayout.setVisibility(View.GONE);
			leftTitleNameLayout.setVisibility(View.GONE);
			rightButtonGroup.setVisibility(View.GONE);
			searchButton.setText(context.getString(R.string.tianjia));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
