/*
 * Applies finished search results on the looper the handler is built with. Message 1 creates the
 * list adapter on first use, or refreshes the existing one, from the screen's result arrays. Any
 * message, including others, marks the results ready, which turns on adding and opening stocks.
 */
package com.android.dazhihui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SearchResultHandler extends Handler {
    final SearchStockScreen screen;

    public SearchResultHandler(SearchStockScreen searchStockScreen, Looper looper) {
        super(looper);
        this.screen = searchStockScreen;
    }

    public void handleMessage(Message message) {
        if (message.what == 1) {
            if (this.screen.resultAdapter == null) {
                this.screen.resultAdapter = new SearchResultAdapter(this.screen, this.screen.resultNames, this.screen.resultCodes, this.screen.resultAdded);
                this.screen.resultList.setAdapter(this.screen.resultAdapter);
            } else {
                this.screen.resultAdapter.refresh(this.screen.resultNames, this.screen.resultCodes, this.screen.resultAdded);
            }
            this.screen.resultReady = true;
            return;
        }
        this.screen.resultReady = true;
    }
}
