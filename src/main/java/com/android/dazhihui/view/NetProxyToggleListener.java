/*
 * Each click flips the proxy flag on NetSelectScreen and makes the UI follow it.
 */
package com.android.dazhihui.view;

import android.view.View;

// muestra u oculta los campos del proxy
class NetProxyToggleListener implements View.OnClickListener {
	final NetSelectScreen screen;
	NetProxyToggleListener(NetSelectScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.proxyEnabled = !screen.proxyEnabled;
		// The checkbox is set from the flag rather than read, so the flag stays the source of
		// state. GONE hides the host and port fields and also removes them from the layout.
		screen.proxyCheck.setChecked(screen.proxyEnabled);

		if (screen.proxyEnabled) {
			screen.proxyHostEdit.setVisibility(View.VISIBLE);
			screen.proxyPortEdit.setVisibility(View.VISIBLE);
		} else {
			screen.proxyHostEdit.setVisibility(View.GONE);
			screen.proxyPortEdit.setVisibility(View.GONE);
		}
	}  
}
