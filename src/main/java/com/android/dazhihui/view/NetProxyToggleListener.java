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
		// The flag drives the checkbox, not the other way round. GONE hides the fields without
		// leaving space.
		screen.proxyEnabled = !screen.proxyEnabled;
		screen.proxyCheckBox.setChecked(screen.proxyEnabled);

		if (screen.proxyEnabled) {
			screen.net_proxy_host.setVisibility(View.VISIBLE);
			screen.net_proxy_port.setVisibility(View.VISIBLE);
		} else {
			screen.net_proxy_host.setVisibility(View.GONE);
			screen.net_proxy_port.setVisibility(View.GONE);
		}
	}  
}
