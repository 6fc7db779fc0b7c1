/*
 * Holds the icon and button for one lead screen item, plus its owning screen.
 */
package com.android.dazhihui.view;

import android.widget.Button;
import android.widget.ImageView;

class LeadViewHolder {
    ImageView icon;
    Button button;
    final LeadScreen screen;

    LeadViewHolder(LeadScreen screen) {
        this.screen = screen;
    }
}
