/*
 * Keeps the name and code views of one SearchWarnAdapter row, together with the adapter that owns
 * it.
 */
package com.android.dazhihui.view;

import android.widget.TextView;

class SearchWarnItemHolder {
    final SearchWarnAdapter adapter;
    public TextView nameView;
    public TextView codeView;

    SearchWarnItemHolder(SearchWarnAdapter adapter) {
        this.adapter = adapter;
    }
}
