/*
 * Sets up a WebView for in-app browsing and holds the state its callbacks share: the host
 * WindowsManager, the progress view and the WebView itself. The constructor enables JavaScript and
 * zoom, starts loading the URL, and registers a Placeholder under the script name click. It then
 * installs BrowserChromeClient for progress and BrowserClient for page events and links; both read
 * this controller's fields.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.common.Placeholder;
import com.dongfangzq.dzh.R;

/**
 * 页面浏览器类
 */
public class BrowserController {

	/**
	 * 浏览器
	 */
	WebView webView;
	/**
	 * 应用通用容器单例对象
	 */
    WindowsManager activity;
    /**
     * 网页进度条
     */
    ProgressView listener;
    private WebViewClient client;
    /**
     * 布局
     */
	private ScreenRect layout;

	/**
	 * 构造函数，配置WebView参数
	 * @param context 应用上下文
	 * @param view 自定义的WebView
	 * @param listener 网页进度条
	 * @param url 网址
	 */
    public BrowserController(Context context, WebView view, ProgressView listener, String url) {
    	this.webView = view;
        // The context must be a WindowsManager, or this cast throws.
        activity = (WindowsManager)context;
        this.listener = listener;
        String telString = activity.getString(R.string.browser_tel);
        String compareNumber = activity.getString(R.string.browserphonenumber);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.loadUrl(url);
        client = new BrowserClient(this, telString, compareNumber);
        // The name click is the one the scripts injected by BrowserClient after each page call
        // into.
        webView.addJavascriptInterface(new Placeholder(), "click");
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setWebViewClient(client);
    }

    /**
     * 设置布局
     * @param screenrect 描述布局的类
     */
    public void setLayout(ScreenRect screenrect) {
        layout = screenrect;
        // The same params object is attached to the view and then given margins from the rect's
        // left and top. This places a box of the rect's size at that offset inside a
        // RelativeLayout parent.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(screenrect.getWidth(), screenrect.getHeight());
        webView.setLayoutParams(layoutparams);
        layoutparams.setMargins(layout.left, layout.top, 0, 0);
    }

    /**
     * 网址改变检测方法，暂时为空方法。
     * @param url 网址
     */
    public void onUrlChanged(String url) {}
}
