/*
 * Reopens the item menu for the last selected row when the left title control is clicked. A
 * negative selectedIndex is ignored.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.dongfangzq.dzh.R;

class MainMenuLeftClickListener implements View.OnClickListener {
	
	final MainMenuScreen screen;
	
	MainMenuLeftClickListener(MainMenuScreen screen){
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mainScreen_left) {
    		if (screen.selectedIndex >= 0)
        		screen.showMenuAt(screen.selectedIndex);
    	}
	}

}
