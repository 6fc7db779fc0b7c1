package com.android.dazhihui.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.protocol.NetConfig;
import com.dongfangzq.dzh.dzh;

// con esto nos movemos de NetSelectScreen a dzh
class NetSelectConfirmListener implements View.OnClickListener {
	final NetSelectScreen screen;
	NetSelectConfirmListener(NetSelectScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
			// GUARDAMOS EL GPRS CHOICE
			screen.rmsAdapter.putInt("GPRS_CHOICE", screen.gprsType );
			// Each put below is followed by close.
			screen.rmsAdapter.close(); 
			// GUARDAMOS EL CONNECT SUCCESS
			screen.rmsAdapter.putInt("CONNCET_SUCCESS", 1);
			screen.rmsAdapter.close(); 
			
			
			// Proxy values are saved when connectMode is 1, or when gprsType 1 is chosen with the
			// proxy on. With the proxy off, an empty host and port 0 are saved.
			if (NetConfig.connectMode == 1 || (screen.gprsType == 1 && screen.proxyEnabled)) {
				String wifi_proxy_host = "";
				int wifi_proxy_port = 0;
				if (screen.proxyEnabled) {
					//GUARDAMOS EL WIFI PROXY
					wifi_proxy_host = screen.proxyHostEdit.getText().toString();
					// An empty or non-numeric port shows a toast and keeps the screen open.
					if (screen.proxyPortEdit.getText() != null && screen.proxyPortEdit.getText().length() > 0) {
						try {
							wifi_proxy_port = Integer.parseInt(screen.proxyPortEdit.getText().toString());
						} catch (NumberFormatException e) {
							Toast.makeText(screen, "请正确填入代理端口和地址", Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						Toast.makeText(screen, "请正确填入代理端口和地址", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				screen.rmsAdapter.putString("WIFI_PROXY", wifi_proxy_host);
				screen.rmsAdapter.close();
				
				//GUARDAMOS EL WIFI PORT
				screen.rmsAdapter.putInt("WIFI_PORT", wifi_proxy_port);
				screen.rmsAdapter.close();
			}
			// The connectMode test above uses the value from before this assignment. When connectType
			// is not 0, the screen only closes.
			if (screen.connectType == 0) {
				NetConfig.connectMode = screen.gprsType;
				Intent intent = new Intent();
				intent.setClass(screen, dzh.class);
				screen.startActivity(intent);
			}
			//GUARDAMOS EL UPDATE IP COMO "0"
			screen.rmsAdapter.putString("UPDATEIP", "0");
			screen.rmsAdapter.close();
			// Closes only after every value has been written.
			screen.finish();
	}
}
