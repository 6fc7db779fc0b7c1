/*
 * Handles page events for the main screen's web view. It keeps screen.pageLoaded false while a
 * page loads and true once it finishes, which MainMenuPreDrawListener reads. It also takes over
 * every link the page tries to open.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.net.UrlUtil;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

class MainMenuWebViewClient extends WebViewClient {
	
	final MainMenuScreen screen;
	
	MainMenuWebViewClient(MainMenuScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		Utils.log(screen.logTag, "end ");
		screen.pageLoaded = true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		screen.pageLoaded = false;
		Utils.log(screen.logTag, "start ");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links with the telephone prefix only open the dialer when they equal the configured
		// number exactly; other telephone links are dropped.
		String tel = screen.getString(R.string.browser_tel);
		String phone = screen.getString(R.string.browserphonenumber);
		if (url.startsWith(tel)) {
			if (url.equals(phone)) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				screen.startActivity(intent);
			}
		} else {
			// Other links open through Utils.openUrl, with the view's normalized original URL as
			// the last argument.
			String cUrl = UrlUtil.normalizeUrl(view.getOriginalUrl());
			Utils.openUrl(screen, null, url, cUrl);
		}
		// Returning true keeps the web view from loading the link itself.
		return true;
	}

}
