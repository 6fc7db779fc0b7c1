/*
 * Tracks edits to the search box. Each change stores the current text in searchText, and each
 * finished edit sets textChanged and records the time in milliseconds as lastSearchTime. All three
 * callbacks also write warning-level log lines.
 */
package com.android.dazhihui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class SearchTextWatcher implements TextWatcher {
    final SearchStockScreen screen;

    SearchTextWatcher(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    public void afterTextChanged(Editable editable) {
        Log.w(this.screen.logTag, "afterTextChanged");
        this.screen.textChanged = true;
        this.screen.lastSearchTime = System.currentTimeMillis();
        Log.w(this.screen.logTag, "mLastSearchTime = " + this.screen.lastSearchTime);
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Log.w(this.screen.logTag, "beforeTextChanged");
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Log.w(this.screen.logTag, "onTextChanged");
        this.screen.searchText = charSequence;
    }
}
