/*
 * On a list tap, publishes the tapped index and every row's code into AppState, then opens
 * MinuteScreen with the tapped row's code and name.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;

import java.util.HashMap;

class CsyExpectedItemClickListener implements AdapterView.OnItemClickListener {
    final CsyExpectedScreen screen;

    CsyExpectedItemClickListener(final CsyExpectedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        AppState.dataIndex = paramInt;
        // Each item is a map whose key 1 holds the code and key 0 the name; the array is rebuilt
        // per tap, so tapping row 2 of 5 gives dataIndex 2 and a 5-entry dataNames.
        AppState.dataNames = new String[this.screen.items.size()];
        for (int i = 0; i < this.screen.items.size(); i++)
            AppState.dataNames[i] = ((String) ((HashMap<?, ?>) this.screen.items.get(i)).get(1));
        Bundle localBundle = new Bundle();
        // The same key 1 value is passed as "code", so the opened screen and
        // AppState.dataNames[dataIndex] agree.
        localBundle.putString("code", (String) ((HashMap<?, ?>) this.screen.items.get(paramInt)).get(1));
        localBundle.putString("name", (String) ((HashMap<?, ?>) this.screen.items.get(paramInt)).get(0));
        this.screen.startScreen(MinuteScreen.class, localBundle);
    }
}
