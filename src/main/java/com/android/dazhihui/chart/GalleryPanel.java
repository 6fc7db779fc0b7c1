package com.android.dazhihui.chart;

import android.content.Context;
import android.os.Handler;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.dongfangzq.dzh.R;

/**
 * 横向滚动的点选菜单
 */
public class GalleryPanel {

	/**
	 * 应用通用容器单例对象
	 */
    WindowsManager activity;
    /**
     * 外层容器
     */
    private LinearLayout container;
    /**
     * 展现列表
     */
    private Gallery gallery;
    /**
     * 列表项布局参数
     */
    private LinearLayout.LayoutParams galleryParams;
    /**
     * 布局
     */
    private ScreenRect layout;
    GalleryAdapter adapter;
    String[] labels;
    /**
     * 已选定的标签
     */
    String selectedLabel;
    Handler handler;

    /**
     * 构建点选菜单
     * @param context 上下文
     * @param labels 标签
     */
    public GalleryPanel(Context context, String[] labels) {
        // A no-argument Handler binds to the constructing thread's Looper, so the panel must be
        // built on such a thread.
        handler = new GalleryHandler(this);
        activity = (WindowsManager)context;
        this.labels = labels;
        adapter = new GalleryAdapter(this, activity);
        gallery = new Gallery(activity);
        gallery.setPadding(0, 3, 0, 3);
        gallery.setSpacing(0);
    }

    /**
     * 彻底复位
     * Resets the instance to the initial state(restarts the list).
     */
    public void build() {
        // Null or empty labels hide the panel instead of attaching the adapter.
        if (labels == null || labels.length == 0) {
            setVisible(false);
        } else {
            gallery.setAdapter(adapter);
            gallery.setSelection(0);
            selectedLabel = labels[0];
        }
    }

    /**
     * The index must be within labels; the adapter is reattached before selecting.
     */
    public void select(int i) {
        gallery.setAdapter(adapter);
        gallery.setSelection(i);
        selectedLabel = labels[i];
    }

    public void attachTo(LinearLayout linearlayout) {
        container = linearlayout;
        // attachTo must run before setRect or setVisible, since both use container.
        gallery.setOnItemClickListener(new GalleryItemClickListener(this));
    }

    public void setRect(ScreenRect screenrect) {
        layout = screenrect;
        // Size comes from the rect, and its left and top become margins.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(screenrect.width, screenrect.height);
        container.setLayoutParams(layoutparams);
        layoutparams.setMargins(layout.left, layout.top, 0, 0);
        container.setBackgroundResource(R.drawable.btn2);
        // Removing the views first lets setRect run again without adding the gallery twice,
        // which would throw.
        container.removeAllViews();
        // -1 is MATCH_PARENT in both directions.
        galleryParams = new LinearLayout.LayoutParams(-1, -1);
        gallery.setLayoutParams(galleryParams);
        container.addView(gallery);
    }

    public void setVisible(boolean flag) {
        // Only hides the panel, with 4 meaning INVISIBLE; passing true changes nothing.
        if (flag == false) {
            container.setVisibility(4);
        }
    }

    public void onRefresh() {}

    /**
     * Ends the panel's interaction when its screen is released: no more item clicks and no
     * pending adapter refresh.
     */
    public void stop() {
        handler.removeMessages(0);
        gallery.setOnItemClickListener(null);
    }
}
