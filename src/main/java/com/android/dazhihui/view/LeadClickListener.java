/*
 * Click handler for the lead screen that acts only on btn_gallery. When galleryType is 1 it opens
 * MainMenuScreen and then finishes; otherwise it just finishes. Clicks on any other view are
 * ignored.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.dongfangzq.dzh.R;

class LeadClickListener implements View.OnClickListener {
    final LeadScreen screen;

    LeadClickListener(LeadScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gallery:
                if (this.screen.galleryType != 1) {
                    this.screen.finish();
                    return;
                } else {
                    this.screen.startScreen(MainMenuScreen.class);
                    this.screen.finish();
                    return;
                }
            default:
                return;
        }
    }
}
