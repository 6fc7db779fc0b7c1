/*
 * Adds the stock at one search-result row to the user's own list when that row's add icon is
 * tapped, then saves the list and marks the row as added. If adding fails and the pending list
 * already holds 100 or more entries, a warning screen opens instead; otherwise a failed add does
 * nothing.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.util.Utils;

class AddStockClickListener implements View.OnClickListener {
    final SearchResultAdapter adapter;
    private final int position;

    AddStockClickListener(SearchResultAdapter searchResultAdapter, int position) {
        this.adapter = searchResultAdapter;
        this.position = position;
    }

    public void onClick(View v) {
        // Taps made before the search results are ready are ignored.
        if (adapter.screen.resultReady) {
            if (Utils.addSelfStock(adapter.screen.stockCodes[position])) {
                Utils.saveSelfStocks();
                adapter.added[position] = true;
                adapter.notifyDataSetChanged();
            } else if (AppState.pendingList.size() >= 100) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 32);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(adapter.screen, WarnActivity.class);
                adapter.screen.startActivity(intent);
            }
        }
    }
}
