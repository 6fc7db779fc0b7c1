/*
 * Handler on the supplied Looper that applies search results to SearchStockWarnScreen. Message 1
 * creates and attaches the list adapter on first use, or else updates it, from the screen's
 * stockInfos and stockNames. Every message sets ready.
 */
package com.android.dazhihui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SearchResultHandler2 extends Handler {
    final SearchStockWarnScreen screen;

    public SearchResultHandler2(SearchStockWarnScreen screen, Looper looper) {
        super(looper);
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            if (screen.adapter == null) {
                screen.adapter = new SearchWarnAdapter(screen, screen.stockInfos, screen.stockNames);
                screen.listView.setAdapter(screen.adapter);
            } else {
                screen.adapter.update(screen.stockInfos, screen.stockNames);
            }
            // SearchResultItemClickListener2 ignores clicks until ready is true.
            screen.ready = true;
            return;
        }
        screen.ready = true;
    }
}
