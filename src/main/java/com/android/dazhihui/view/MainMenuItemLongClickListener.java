/*
 * On a long press, opens the screen's menu for the item one before the list position (position 3
 * gives index 2). It returns true to mark the press as consumed, so no normal click follows.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

class MainMenuItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final MainMenuScreen screen;
	
	MainMenuItemLongClickListener(MainMenuScreen screen){
		this.screen = screen;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		screen.showMenuAt(position - 1);
		return true;
	}
	
}
