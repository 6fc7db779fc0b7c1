/*
 * One watcher per quantity field: after each edit it stores the field's whole text as the quantity
 * of the BatchEntrustItem at position in NewShareBatchEntrust.items.
 */
package com.android.dazhihui.trade.newshare;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Writes a row's edited quantity into the item at position.
 */
class BatchQuantityWatcher implements TextWatcher {
    final NewShareBatchEntrust entrust;
    int position;

    BatchQuantityWatcher(NewShareBatchEntrust newShareBatchEntrust) {
        this.entrust = newShareBatchEntrust;
    }

    /**
     * The position can change so a reused row can follow another item; until it is set, edits go
     * to item 0.
     */
    public void setPosition(int n) {
        this.position = n;
    }

    @Override
    public void afterTextChanged(Editable s) {
        ((BatchEntrustItem) this.entrust.items.get(this.position)).quantity = s.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
