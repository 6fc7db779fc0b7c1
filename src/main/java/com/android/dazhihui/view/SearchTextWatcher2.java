package com.android.dazhihui.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * SearchTextWatcher for SearchStockWarnScreen: each edit marks a search as pending and stamps its
 * time; refreshScreen sends it once typing has paused.
 */
class SearchTextWatcher2 implements TextWatcher {
    final SearchStockWarnScreen screen;

    SearchTextWatcher2(SearchStockWarnScreen screen) {
        this.screen = screen;
    }

    public void afterTextChanged(Editable editable) {
        this.screen.searching = true;
        this.screen.lastInputTime = System.currentTimeMillis();
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        this.screen.inputText = charSequence;
    }
}
