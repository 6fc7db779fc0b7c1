/*
 * Logs each load progress value reported by the main screen's web view under the screen's log tag,
 * with no other effect.
 */
package com.android.dazhihui.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.dazhihui.util.Utils;

class MainMenuWebChromeClient extends WebChromeClient {
	
	final MainMenuScreen screen;
	
	MainMenuWebChromeClient(MainMenuScreen screen){
		this.screen = screen;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		Utils.log(screen.logTag, "progress= " + newProgress);
	}

}
