package com.android.dazhihui.view;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.dazhihui.AppState;

class RegisterAgreeListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterScreen screen;
	private final CheckBox agreeBox;
	private final CheckBox saveBox;
	
	RegisterAgreeListener(RegisterScreen screen, CheckBox cb_agree, CheckBox cb_save){
		this.screen = screen;
		this.agreeBox = cb_agree;
		this.saveBox = cb_save;
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads agreeBox itself rather than isChecked. While agree is checked, save is forced on.
		// Otherwise isChecked sets marginX to 0 when checked and 1 when not.
		if (agreeBox.isChecked()) {
			saveBox.setChecked(true);
		} else if (isChecked) {
			AppState.marginX = 0;
		} else {
			AppState.marginX = 1;
		}
	}

}
