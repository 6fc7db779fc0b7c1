/*
 * Marks tab 3 as selected on MinuteScreen, then triggers onPullRefresh, so the tab is set before
 * the refresh runs.
 */
package com.android.dazhihui.view;

import android.view.View;

class MinuteTab3ClickListener implements View.OnClickListener {
	final MinuteScreen screen;
	MinuteTab3ClickListener(MinuteScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.selectedTab = 3;
		screen.onPullRefresh();
	}
}
