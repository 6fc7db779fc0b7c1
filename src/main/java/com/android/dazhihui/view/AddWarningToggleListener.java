/*
 * Flips the clicked view's selected state on each click, so a second click restores the previous
 * state.
 */
package com.android.dazhihui.view;

import android.view.View;

class AddWarningToggleListener implements View.OnClickListener {
	
	final AddWarningScreen screen;
	
	AddWarningToggleListener(AddWarningScreen screen){
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		v.setSelected(!v.isSelected());
	}
	
}
