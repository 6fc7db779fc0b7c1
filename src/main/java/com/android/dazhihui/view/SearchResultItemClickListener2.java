/*
 * Item click handler for the search result list. It builds extras holding a screen id, name and
 * code, opens AddWarningScreen, and closes the search screen. Clicks are ignored until
 * SearchResultHandler2 has set ready.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.model.QuoteData;
import com.android.dazhihui.util.Utils;

class SearchResultItemClickListener2 implements AdapterView.OnItemClickListener {
    final SearchStockWarnScreen screen;

    SearchResultItemClickListener2(SearchStockWarnScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (screen.ready) {
            Bundle extras = new Bundle();
            int index = Utils.indexOfCode((String) screen.stockCodes.get(position));
            // A non-negative index from indexOfCode selects screen id 8002 and makes the matching
            // dataList entry the current dataHandler. A negative index selects 8001.
            if (index >= 0) {
                extras.putInt("screenId", 8002);
                AppState.dataHandler = (QuoteData) AppState.dataList.get(index);
            } else {
                extras.putInt("screenId", 8001);
            }
            extras.putString("name", (String) screen.stockNames.get(position));
            extras.putString("code", (String) screen.stockCodes.get(position));
            screen.startScreen(AddWarningScreen.class, extras);
            // The search screen is finished after AddWarningScreen has been started.
            screen.finish();
        }
    }
}
