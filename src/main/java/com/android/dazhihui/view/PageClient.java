/*
 * Handles every page event of BrowserScreen's web view: page start and finish show and hide the
 * screen's loadingView, and shouldOverrideUrlLoading takes over each link. It always returns true,
 * so the WebView never loads a link on its own.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

/**
 * WebViewClient of BrowserScreen: the progress strip, links opened in the same view with their
 * title and page id, the service tel link dialled.
 */
class PageClient extends WebViewClient {
    final BrowserScreen screen;

    PageClient(BrowserScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        screen.loadingView.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        screen.loadingView.hide();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A tel link is dialled only when it equals the configured service number exactly; any
        // other tel link is dropped, because true is still returned.
        if (url.startsWith(screen.getString(R.string.browser_tel))) {
            if (url.equals(screen.getString(R.string.browserphonenumber))) {
                screen.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            }
        } else {
            // The screen's title and tracked url are updated before Utils.openUrl loads the link
            // into this same view.
            screen.resolveTitle(url);
            screen.trackPageUrl(url);
            Utils.openUrl(screen, view, url, null);
        }
        return true;
    }
}
