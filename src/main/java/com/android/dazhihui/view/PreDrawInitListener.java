package com.android.dazhihui.view;

import android.view.ViewTreeObserver;

import com.android.dazhihui.util.PriceFormat;

class PreDrawInitListener implements ViewTreeObserver.OnPreDrawListener {
    final InitScreen screen;

    PreDrawInitListener(InitScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onPreDraw() {
        // Runs the one-time setup once the root layout has been measured
        if (this.screen.rootLayout.getHeight() > 0 && !this.screen.started) {
            this.screen.onLayoutMeasured();
            PriceFormat.init();
            this.screen.initConstants();
            this.screen.initMenus();
            this.screen.started = true;
        }
        // started limits setup to one run. Returning true lets every draw go ahead.
        return true;
    }
}
