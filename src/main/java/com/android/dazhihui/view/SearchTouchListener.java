/*
 * Any touch on the view calls swipeDown on the search input and hides the system keyboard.
 * Returning false lets the view still handle the touch as usual.
 */
package com.android.dazhihui.view;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
    final SearchStockScreen screen;

    SearchTouchListener(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.screen.searchInput.swipeDown();
        this.screen.searchInput.hideSystemKeyboard();
        return false;
    }
}
