/*
 * Feeds the batch screen's shared items list into list rows, reusing recycled views. Each newly
 * inflated row gets its own check listener and quantity watcher, stored on the view under the
 * widget ids so a reused row can find them again. getView points both listeners at the current
 * position before filling the widgets, because filling the widgets fires them. Count, items and
 * ids all read the shared list directly, so that list must be non-null whenever the list view
 * asks.
 */
package com.android.dazhihui.trade.newshare;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dongfangzq.dzh.R;

class BatchEntrustAdapter extends BaseAdapter {
    final NewShareBatchEntrust entrust;

    BatchEntrustAdapter(NewShareBatchEntrust newShareBatchEntrust) {
        this.entrust = newShareBatchEntrust;
    }

    @Override
    public int getCount() {
        return this.entrust.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.entrust.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list is reordered.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        View view;
        BatchItemHolder holder;
        BatchQuantityWatcher quantityWatcher;
        BatchCheckChangeListener checkListener;
        if (convertView == null) {
            // A null parent means no parent layout params are applied to the inflated row.
            view = this.entrust.inflater.inflate(R.layout.trade_newshare_batchentrust_item, null);
            holder = new BatchItemHolder(this.entrust);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkItem);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.codeView = (TextView) view.findViewById(R.id.tv_code);
            holder.priceView = (TextView) view.findViewById(R.id.tv_price);
            holder.availableView = (TextView) view.findViewById(R.id.tv_avanum);
            holder.quantityInput = (EditText) view.findViewById(R.id.et_num);
            quantityWatcher = new BatchQuantityWatcher(this.entrust);
            holder.quantityInput.addTextChangedListener(quantityWatcher);
            checkListener = new BatchCheckChangeListener(this.entrust);
            holder.checkBox.setOnCheckedChangeListener(checkListener);
            // Listeners are kept on the row so recycled views can be rebound to a new position
            view.setTag(holder);
            // The two listeners are keyed by distinct widget resource ids. They therefore do not
            // overwrite each other or the holder in the plain tag.
            view.setTag(holder.checkBox.getId(), checkListener);
            view.setTag(holder.quantityInput.getId(), quantityWatcher);
        } else {
            view = convertView;
            holder = (BatchItemHolder) view.getTag();
            checkListener = (BatchCheckChangeListener) view.getTag(holder.checkBox.getId());
            quantityWatcher = (BatchQuantityWatcher) view.getTag(holder.quantityInput.getId());
        }
        // A position past the end of the list gets the view back unchanged, still showing whatever
        // a recycled row last held.
        if (!(this.entrust.items == null || this.entrust.items.size() <= position)) {
            holder.nameView.setText(((BatchEntrustItem) this.entrust.items.get(position)).name);
            holder.codeView.setText(((BatchEntrustItem) this.entrust.items.get(position)).code);
            holder.priceView.setText(((BatchEntrustItem) this.entrust.items.get(position)).price);
            holder.availableView.setText(((BatchEntrustItem) this.entrust.items.get(position)).availableQuantity);
            // The watcher gets the new position before setText, because setText fires it. The
            // watcher then acts for this row's item instead of the previous one.
            quantityWatcher.setPosition(position);
            holder.quantityInput.setText(((BatchEntrustItem) this.entrust.items.get(position)).quantity);
            // The check listener also gets the new position before setChecked. A state change
            // fires it, and it writes isChecked into items.get(position) and refreshes the list.
            checkListener.setPosition(position);
            holder.checkBox.setChecked(((BatchEntrustItem) this.entrust.items.get(position)).checked);
            // The quantity field is editable only while its item is checked.
            holder.quantityInput.setEnabled(((BatchEntrustItem) this.entrust.items.get(position)).checked);
        }
        return view;
    }
}
