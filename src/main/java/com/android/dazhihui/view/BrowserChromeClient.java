/*
 * Connects a WebView's page events to the owning BrowserScreen. A JavaScript alert is shown as a
 * long toast, since duration 1 is Toast.LENGTH_LONG, instead of a dialog. Load progress is logged
 * and passed to the screen's loadingView.
 */
package com.android.dazhihui.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.dazhihui.util.Utils;

class BrowserChromeClient extends WebChromeClient {
    final BrowserScreen screen;

    BrowserChromeClient(BrowserScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Toast.makeText(screen.getApplicationContext(), message, 1).show();
        // Cancelling the result and returning true tells the WebView the alert was handled, so it
        // shows no alert dialog of its own.
        result.cancel();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        Utils.log("progress= " + progress);
        screen.loadingView.setProgress(progress);
    }
}
