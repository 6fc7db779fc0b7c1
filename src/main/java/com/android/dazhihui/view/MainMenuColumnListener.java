/*
 * When the column picker selects a page, stores the position as the screen's menuIndex and the
 * field id in AppState.fieldIds, persists the shortcut menu, then loads that column. The id is
 * stored before saving, so the saved menu includes the new choice.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.PageSelectListener;

class MainMenuColumnListener implements PageSelectListener {
	
	final MainMenuScreen screen;
	
	MainMenuColumnListener(MainMenuScreen screen){
		this.screen = screen;
	}

	@Override
	public void onPageSelected(int pos, int fieldID) {
		screen.menuIndex = pos;
        AppState.fieldIds[pos] = fieldID;
        Utils.saveShortcutMenu();
        screen.loadColumn(fieldID, true);
	}

}
