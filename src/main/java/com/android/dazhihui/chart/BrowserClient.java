/*
 * Handles page events for the controller's WebView. Page start and finish show and hide the
 * controller's progress view, and after each finish two script snippets wire the elements with ids
 * nm and cn to the interface named click. Link taps are intercepted: a link with the tel prefix
 * opens the dialer only when it equals the configured number. Any other link is reported to the
 * controller and opened through Utils.openUrl.
 */
package com.android.dazhihui.chart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.net.UrlUtil;
import com.android.dazhihui.util.Utils;

/**
 * 设置webViewClient
 */
class BrowserClient extends WebViewClient {
	/**
	 * 委托方
	 */
    final BrowserController controller;
    /**
     * 电话链接前缀
     */
	private final String telPrefix;
	/**
	 * The one full tel link that may be dialled; other tel links are ignored.
	 */
	private final String phoneNumber;

	BrowserClient(BrowserController browsercontroller, String string, String string1) {
		super();
		controller = browsercontroller;
		telPrefix = string;
		phoneNumber = string1;
	}

    @Override
    public void onPageFinished(WebView webview, String s) {
        Utils.log("end ");
        controller.listener.hide();
        // The handlers are injected after every load because they live in the loaded document and
        // are gone once a new page replaces it.
        webview
                .loadUrl("javascript:(function(){document.getElementById('nm').onclick=function(){window.click.nmOnClick();}})()");
        webview
                .loadUrl("javascript:(function(){document.getElementById('cn').onclick=function(){window.click.cnOnClick();}})()");
    }

    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        Utils.log("start ");
        controller.listener.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        if (url.startsWith(telPrefix)) {
            // A tel link that differs from the configured number does nothing, and the true
            // returned below keeps the WebView from loading it as well.
            if (url.equals(phoneNumber)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.DIAL", uri);
                controller.activity.startActivity(intent);
            }
        } else {
            controller.onUrlChanged(url);
            // The current page's original URL is normalized and handed to openUrl together with
            // the tapped link.
            String s1 = webview.getOriginalUrl();
            s1 = UrlUtil.normalizeUrl(s1);
             Utils.openUrl(controller.activity, controller.webView, url, s1);
        }
        // Always true, so the WebView never follows a link itself; other links go to openUrl
        // with the normalized original URL.
        return true;
    }
}
