/*
 * Hosts one fund's five tab pages inside a TabHost run by this activity group's local activity
 * manager. Each tab starts its own activity with the same code and name, a distinct screenId from
 * 2611 to 2615 and an isStock flag, behind an icon-only indicator. On each focus change the
 * measured tab widget size goes into static fields and AppState.buttonNext is recomputed.
 */
package com.android.dazhihui.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

public class FundTabHost extends ActivityGroup {

	private String fundCode;
	private String fundName;
	private TabHost tabHost;
	/**
	 * Static so other activities, such as FundStruct.onLayoutReady, can read them; both stay 0
	 * until onWindowFocusChanged first runs.
	 */
	public static int tabWidth = 0;// tabWidget宽度
	public static int tabHeight = 0;// tabWidget高度
	private TabWidget tabWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
		requestWindowFeature(1);
		// Requires extras holding code and name from the launching intent.
		Bundle bundle = getIntent().getExtras();
		fundCode = bundle.getString("code");
		fundName = bundle.getString("name");
		setContentView(R.layout.fundtabhost_layout);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// setup with the local activity manager must come before any tab whose content is an
		// Intent is added.
		tabHost.setup(getLocalActivityManager());
		CustomTitle upbar = (CustomTitle) findViewById(R.id.fundtab_upbar);
		upbar.setTitleText(fundName);
		TabSpec spec01 = tabHost.newTabSpec("");
		TabSpec spec02 = tabHost.newTabSpec("");
		TabSpec spec03 = tabHost.newTabSpec("");
		TabSpec spec04 = tabHost.newTabSpec("");
		TabSpec spec05 = tabHost.newTabSpec("");
		spec01.setIndicator(null, getBaseContext()
				.getResources().getDrawable(R.drawable.zs));
		spec02.setIndicator(null, getBaseContext()
				.getResources().getDrawable(R.drawable.gsgk));
		spec03.setIndicator(null, getBaseContext()
				.getResources().getDrawable(R.drawable.cg));
		spec04.setIndicator(null, getBaseContext()
				.getResources().getDrawable(R.drawable.fe));
		spec05.setIndicator(null, getBaseContext()
				.getResources().getDrawable(R.drawable.jg));

		// Only screenId and isStock differ between the five intents; isStock is false only for the
		// second tab.
		Intent intent01 = new Intent(this, FundTrend.class);
		intent01.putExtra("screenId", 2611);
		intent01.putExtra("isStock", true);
		intent01.putExtra("name", fundName);
		intent01.putExtra("code", fundCode);
		spec01.setContent(intent01);

		Intent intent02 = new Intent(this, FundTextScreen.class);
		intent02.putExtra("screenId", 2612);
		intent02.putExtra("isStock", false);
		intent02.putExtra("name", fundName);
		intent02.putExtra("code", fundCode);
		spec02.setContent(intent02);

		Intent intent03 = new Intent(this, FundHold.class);
		intent03.putExtra("screenId", 2613);
		intent03.putExtra("isStock", true);
		intent03.putExtra("name", fundName);
		intent03.putExtra("code", fundCode);
		spec03.setContent(intent03);

		Intent intent04 = new Intent(this, FundShare.class);
		intent04.putExtra("screenId", 2614);
		intent04.putExtra("isStock", true);
		intent04.putExtra("name", fundName);
		intent04.putExtra("code", fundCode);
		spec04.setContent(intent04);

		Intent intent05 = new Intent(this, FundStruct.class);
		intent05.putExtra("screenId", 2615);
		intent05.putExtra("isStock", true);
		intent05.putExtra("name", fundName);
		intent05.putExtra("code", fundCode);
		spec05.setContent(intent05);

		// Tabs appear in the order added, so the FundTrend tab shows first.
		tabHost.addTab(spec01);
		tabHost.addTab(spec02);
		tabHost.addTab(spec03);
		tabHost.addTab(spec04);
		tabHost.addTab(spec05);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// The widget has no size until after layout, so it is measured here.
		// FundStruct.onLayoutReady reads these static fields.
		tabWidth = tabWidget.getWidth();
		tabHeight = tabWidget.getHeight();
		// Height is menuGap minus buttonStateB, the tab height, buttonStateE and buttonStateA;
		// e.g. 800 - 50 - 60 - 40 - 30 gives 620.
		AppState.buttonNext = new ScreenRect(0, 0, AppState.menuPadding,
				AppState.menuGap - AppState.buttonStateB - tabHeight
						- AppState.buttonStateE - AppState.buttonStateA);
		super.onWindowFocusChanged(hasFocus);
	}

}
