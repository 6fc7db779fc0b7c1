/*
 * Handles the check-all, invert and submit buttons of the batch subscription screen, which all
 * work on the screen's shared items list. Check-all and invert rewrite each item's checked flag,
 * then call onSelectionChanged and notifyDataSetChanged once so the rows redraw from the list.
 * Submit collects the checked items in list order, builds one text line per item, and passes both
 * the text and that list to showConfirmDialog.
 */
package com.android.dazhihui.trade.newshare;

import android.view.View;

import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BatchButtonClickListener implements View.OnClickListener {
    final NewShareBatchEntrust entrust;

    BatchButtonClickListener(NewShareBatchEntrust newShareBatchEntrust) {
        this.entrust = newShareBatchEntrust;
    }

    @Override
    public void onClick(View v) {
        int i;
        switch (v.getId()) {
            case R.id.btn_checkall:
                for (i = 0; i < this.entrust.items.size(); i++) {
                    ((BatchEntrustItem) this.entrust.items.get(i)).checked = true;
                }
                this.entrust.onSelectionChanged();
                this.entrust.adapter.notifyDataSetChanged();
                return;
            case R.id.btn_reverseall:
                // Each flag flips on its own: if A is checked and B is not, one click leaves A
                // unchecked and B checked.
                for (i = 0; i < this.entrust.items.size(); i++) {
                    ((BatchEntrustItem) this.entrust.items.get(i)).checked = !((BatchEntrustItem) this.entrust.items.get(i)).checked;
                }
                this.entrust.onSelectionChanged();
                this.entrust.adapter.notifyDataSetChanged();
                return;
            case R.id.btn_submit:
                // If the list is null or empty, submit does nothing.
                if (this.entrust.items != null && this.entrust.items.size() != 0) {
                    List submit = new ArrayList();
                    for (i = 0; i < this.entrust.items.size(); i++) {
                        if (((BatchEntrustItem) this.entrust.items.get(i)).checked) {
                            submit.add((BatchEntrustItem) this.entrust.items.get(i));
                        }
                    }
                    // If no item is checked, no dialog appears, so at least one ticked item is
                    // needed to reach confirmation.
                    if (submit != null && submit.size() != 0) {
                        List arrayList = new ArrayList();
                        for (i = 0; i < submit.size(); i++) {
                            BatchEntrustItem item = (BatchEntrustItem) submit.get(i);
                            // Fields are joined by four spaces, so an item with quantity "500"
                            // ends its line with "    500". A null field prints as "null".
                            arrayList.add(new StringBuilder(String.valueOf(item.name)).append("    ").append(item.code).append("    ").append(item.quantity).toString());
                        }
                        StringBuffer sb = new StringBuffer();
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            sb.append(new StringBuilder(String.valueOf((String) it.next())).append("\n").toString());
                        }
                        // The message ends with a blank line and a closing question after the item
                        // lines.
                        sb.append("\n\u786e\u8ba4\u662f\u5426\u7533\u8d2d?");
                        NewShareBatchEntrust.showConfirmDialog(this.entrust, sb.toString(), submit);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
