/*
 * Marks one warning for deletion when a row's delete button is clicked. The stored value becomes
 * the screen's only selected id, and dialog 102 asks for confirmation. MessageWarnListAdapter
 * passes the quote's kind here, not the row index.
 */
package com.android.dazhihui.view;

import android.view.View;

class MessageWarnDeleteClickListener implements View.OnClickListener {

	final MessageWarnListAdapter adapter;
    private final int position;

    MessageWarnDeleteClickListener(MessageWarnListAdapter adapter, int position) {
    	this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
    	adapter.screen.selectedIds = new int[] { position };
    	adapter.screen.showDialog(102);
    }
}
