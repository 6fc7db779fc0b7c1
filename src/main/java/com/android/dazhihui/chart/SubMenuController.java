package com.android.dazhihui.chart;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.view.KlineScreen;
import com.dongfangzq.dzh.R;

/**
 * The K-line screen's sub menu strip: a tab per option group (TickBar, names from
 * AppState.eventList) beside a gallery of the current group's options (OptionAdapter, from
 * AppState.callbackList). Group 4 picks the period, 3 the indicator and 2 the feature data.
 */
public class SubMenuController {
    /** The host screen. */
    final WindowsManager sideMenu;
    final TickBar tickBar;
    final OptionAdapter optionAdapter;
    int selectedIndex;
    String selectedLabel;
    public ScreenRect area;
    private int[] groups;
    private LinearLayout container;
    private FrameLayout tickFrame;
    private Gallery gallery;
    private boolean visible = true;
    private boolean scrolling = true;
    private int tabWidth;

    /**
     * @param groups label ids of the groups, in tab order
     * @param groupIndex the tab shown first
     */
    public SubMenuController(WindowsManager screen, int[] groups, int groupIndex) {
        sideMenu = screen;
        this.groups = groups;
        tickBar = new TickBar(screen);
        tickBar.setLabelIds(groups);
        tickBar.setIndex(groupIndex);
        tickBar.setVisible(true);
        optionAdapter = new OptionAdapter(this, screen);
    }

    public void attachViews(LinearLayout layout, FrameLayout frame, Gallery optionGallery) {
        container = layout;
        tickFrame = frame;
        gallery = optionGallery;
        tickFrame.addView(tickBar);
        gallery.setSpacing(0);
        gallery.setAdapter(optionAdapter);
        gallery.setOnItemClickListener(new ItemClickListener(this));
    }

    /** Places the strip at rect (screen coordinates, as touchDown receives them). */
    public void setRect(ScreenRect rect) {
        area = rect;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.getWidth(), rect.getHeight());
        params.setMargins(rect.getLeft(), rect.getTop(), 0, 0);
        container.setLayoutParams(params);
        layoutTabs();
    }

    /** Tabs are three text heights wide; the backgrounds are scaled to them. */
    private void layoutTabs() {
        int h = area.getHeight();
        tabWidth = AppState.chartMax * 3;
        int tabsWidth = tabWidth * groups.length;
        tickFrame.setLayoutParams(new LinearLayout.LayoutParams(tabsWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        gallery.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        Resources res = sideMenu.getResources();
        Bitmap bg = BitmapLoader.loadBitmap(res, R.drawable.submenu_bg);
        AppState.bitmapCellK = BitmapLoader.scaleBitmap(bg, (float) tabsWidth / bg.getWidth(), (float) h / bg.getHeight());
        Bitmap down = BitmapLoader.loadBitmap(res, R.drawable.submenu_down);
        AppState.bitmapCellL = BitmapLoader.scaleBitmap(down, (float) tabWidth / down.getWidth(), (float) h / down.getHeight());
        tickBar.onLayoutChanged(new ScreenRect(0, 0, tabsWidth, h));
        tickBar.setLayoutMetrics((h - AppState.chartMax) / 2, tabWidth);
    }

    public int[] getGroups() {
        return groups;
    }

    /** Takes effect with rebuild. */
    public void setGroups(int[] labelIds) {
        groups = labelIds;
    }

    /** Shows the groups set last, keeping the current tab where it still exists. */
    public void rebuild() {
        tickBar.setLabelIds(groups);
        if (tickBar.getIndex() >= groups.length) {
            tickBar.setIndex(0);
        }
        if (area != null) {
            layoutTabs();
        }
        applyGroup();
    }

    public int getGroupIndex() {
        return tickBar.getIndex();
    }

    /** Takes effect with applyGroup. */
    public void setGroup(int index) {
        tickBar.setIndex(index);
    }

    /** Loads the options of the current tab into the gallery. */
    public void applyGroup() {
        optionAdapter.refresh();
        gallery.setSelection(0);
    }

    /** Marks option index of the current tab as chosen; applyItem scrolls to it. */
    public void setItem(int index) {
        selectedIndex = index;
        optionAdapter.refresh();
        if (index < optionAdapter.items.length) {
            selectedLabel = optionAdapter.items[index];
        }
    }

    public void applyItem() {
        gallery.setSelection(selectedIndex, scrolling);
    }

    /** Whether applyItem animates the gallery to the option. */
    public void setScrolling(boolean animate) {
        scrolling = animate;
    }

    /** Redraws the options and tabs after the items or the chosen label changed. */
    void updateLabels() {
        optionAdapter.notifyDataSetChanged();
        tickBar.postInvalidate();
    }

    /** Runs the chosen option of the current tab on the K-line screen. */
    void onOptionSelected(int index) {
        KlineScreen screen = (KlineScreen) sideMenu;
        switch (tickBar.getLabelIds()[tickBar.getIndex()]) {
        case 4:
            screen.setChartPeriod(index);
            break;
        case 3:
            screen.switchIndicator(index + 5);
            break;
        case 2:
            screen.switchIndicator(index);
            break;
        default:
            break;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean show) {
        visible = show;
        tickBar.setVisible(show);
        container.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /** Highlights the current tab while the strip is in use. */
    public void setActive(boolean active) {
        tickBar.setHighlight(active);
        tickBar.postInvalidate();
    }

    public void setFocus(boolean focus) {
        gallery.setFocusable(focus);
        if (focus) {
            gallery.requestFocus();
        }
    }

    /** A touch on the tabs switches to the tab under it; the gallery takes its own touches. */
    public void touchDown(int x, int y) {
        int tab = (x - area.getLeft()) / tabWidth;
        if (tab < groups.length) {
            setGroup(tab);
            applyGroup();
        }
        setFocus(true);
    }
}
