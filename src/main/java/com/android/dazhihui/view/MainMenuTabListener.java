/*
 * When a tab drag starts, loads the column for the first argument and stores the second as
 * menuIndex, the reverse of MainMenuColumnListener's use. Drag end does nothing.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.widget.SlideListener;

class MainMenuTabListener implements SlideListener {
	
	final MainMenuScreen screen;
	
	MainMenuTabListener(MainMenuScreen screen){
		this.screen = screen;
	}

	@Override
	public void onDragStart(int pos, int fieldID) {
		screen.loadColumn(pos, true);
        screen.menuIndex = fieldID;
	}

	@Override
	public void onDragEnd(int pos, int fieldID) {
	}

}
