/*
 * Host contract: find a child view by id, and switch the expanded and scrollable states.
 */
package com.android.dazhihui.widget;

import android.view.View;

public interface PanelHost {
    <T extends View> T findViewById(int i);

    void setExpanded(boolean z);

    void setScrollable(boolean z);
}
