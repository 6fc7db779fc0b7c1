/*
 * A screen holding a single WebView that loads the URL passed in the intent's B_URL string extra.
 * All other screen hooks are empty, so it sends no requests, handles no responses and builds no
 * menu.
 */
package com.android.dazhihui.trade.f;

import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.dongfangzq.dzh.R;

/** Shows the broker's page given as the "B_URL" extra, following its links in place. */
public class TradeBrowser extends WindowsManager {
    @Override
    public void initContent() {
        setContentView(R.layout.trade_browser);
        WebView web = (WebView) findViewById(R.id.trade_webview);
        // A plain WebViewClient keeps clicked links loading inside this WebView rather than
        // handing them to another browser app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("B_URL"));
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onMenuItem(int id) {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void handleResponse(Response response) {
    }
}
