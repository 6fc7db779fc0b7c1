/*
 * Derives gprsType from the checked radio button id by offset, e.g. id 2131493303 gives 1 and that
 * id plus 1 gives 2.
 */
package com.android.dazhihui.view;

import android.widget.RadioGroup;

class NetSelectCheckListener implements RadioGroup.OnCheckedChangeListener {
	final NetSelectScreen screen;
	NetSelectCheckListener(NetSelectScreen screen){
		this.screen = screen;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		screen.gprsType = checkedId - 2131493303 + 1;
	}
}
