/*
 * Mirrors the save checkbox into AppState flags. Checking it sets itemWidth and marginX to 0 and
 * also checks the agree box. Unchecking it sets itemWidth to 1 and leaves marginX and the agree
 * box unchanged.
 */
package com.android.dazhihui.view;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.dazhihui.AppState;

class RegisterSaveListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterScreen screen;	
	private final CheckBox agreeBox;
	
	RegisterSaveListener(RegisterScreen screen, CheckBox cb_agree){
		this.screen = screen;
		this.agreeBox = cb_agree;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		if (isChecked) {
			AppState.itemWidth = 0;
			AppState.marginX = 0;
			agreeBox.setChecked(true);
		} else {
			AppState.itemWidth = 1;
		}
	}

}
