/*
 * Clicks the SoftInput once on the first layout pass after its initialized flag is set, then
 * clears the flag so later layouts do nothing.
 */
package com.android.dazhihui.widget;

import android.view.ViewTreeObserver;

class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SoftInput softInput;

    SoftInputLayoutListener(SoftInput softInput2) {
        this.softInput = softInput2;
    }

    public void onGlobalLayout() {
        if (this.softInput.initialized) {
            this.softInput.performClick();
            this.softInput.initialized = false;
        }
    }
}
