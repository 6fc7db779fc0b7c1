/*
 * Forwards each page-load progress value the WebView reports to the owning controller's progress
 * view, as a percentage.
 */
package com.android.dazhihui.chart;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页加载进度回调
 */
class BrowserChromeClient extends WebChromeClient {
	/**
	 * 委托方
	 */
    final BrowserController controller;

    BrowserChromeClient(BrowserController browsercontroller) {
        super();
        controller = browsercontroller;
    }
    
    @Override
    public void onProgressChanged(WebView webview, int i) {
        controller.listener.setProgress(i);
    }

}
