package com.android.dazhihui.view;

import android.view.View;

/**
 * Click handler that only delegates to RegisterScreen.refreshScreen.
 */
class RegisterRefreshListener implements View.OnClickListener {
	final RegisterScreen screen;
	RegisterRefreshListener(RegisterScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.refreshScreen();
	}

}
