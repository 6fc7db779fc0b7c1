/*
 * Switches the warning screen between two tabs. Each tab clears any non-blank search input and
 * disables its own button while enabling the other one. The optional tab asks the screen for the
 * warn list built from pendingList, and the new-read tab uses historyList. Clicks from other views
 * do nothing.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.android.dazhihui.AppState;
import com.dongfangzq.dzh.R;

class WarnTabClickListener implements View.OnClickListener {
    final SearchStockWarnScreen screen;

    WarnTabClickListener(SearchStockWarnScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchstock_warn_optionalbtn:
                // The field is cleared only when inputText holds more than whitespace, and a null
                // or blank input leaves it as it is.
                if (screen.inputText != null && !"".equals(screen.inputText.toString().trim())) {
                    screen.softInput.setText("");
                }
                // The button of the tab just chosen is disabled, so pressing it again does nothing
                // until the other tab is picked.
                screen.optionalButton.setEnabled(false);
                screen.newReadButton.setEnabled(true);
                screen.requestWarnList(AppState.pendingList);
                return;
            case R.id.searchstock_warn_newreadbtn:
                if (screen.inputText != null && !"".equals(screen.inputText.toString().trim())) {
                    screen.softInput.setText("");
                }
                screen.optionalButton.setEnabled(true);
                screen.newReadButton.setEnabled(false);
                screen.requestWarnList(AppState.historyList);
                return;
            default:
        }
    }
}
