/*
 * Caches one row's widgets so a recycled row can be refilled without new findViewById lookups. The
 * adapter stores it as the row view's plain tag.
 */
package com.android.dazhihui.trade.newshare;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

class BatchItemHolder {
    final NewShareBatchEntrust entrust;
    CheckBox checkBox;
    TextView nameView;
    TextView codeView;
    TextView priceView;
    TextView availableView;
    EditText quantityInput;

    BatchItemHolder(NewShareBatchEntrust newShareBatchEntrust) {
        this.entrust = newShareBatchEntrust;
    }
}
