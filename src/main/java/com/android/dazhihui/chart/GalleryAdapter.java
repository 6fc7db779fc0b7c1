/*
 * Supplies the rows of a GalleryPanel from its labels array. Each row is a centred bold text
 * inside a LinearLayout. The label equal to the panel's selectedLabel is yellow on a rounded
 * background; the others are orange.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.dongfangzq.dzh.R;

/**
 * 点选菜单的适配器
 */
class GalleryAdapter extends BaseAdapter {
	/**委托方*/
    final GalleryPanel panel;
    private Context context;

    /**
     * 构建适配器
     * @param gallerypanel 点选菜单
     * @param context 应用上下文
     */
    public GalleryAdapter(GalleryPanel gallerypanel, Context context) {
        super();
        panel = gallerypanel;
        this.context = context;
    }

    public int getCount() {
        return panel.labels.length;
    }

    /**
     * Returns the position itself, not the label.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int index, View view, ViewGroup viewgroup) {
        // The TextView is stored as the layout's tag, so a reused row is updated through the tag
        // without any lookup.
        if (view == null) {
            view = new LinearLayout(context);
            TextView tv = new TextView(context);
            tv.setTextSize(AppState.pointIndex / AppState.fontScale);
            tv.setPadding(10, 0, 10, 0);
            tv.getPaint().setFakeBoldText(true);
            view.setTag(tv);
            ((LinearLayout) view).addView(tv);
            ((LinearLayout) view).setGravity(17);
        }
        TextView textView = (TextView) view.getTag();
        textView.setText(panel.labels[index]);
        // Matching is by text, so any label equal to selectedLabel is drawn as selected.
        if(panel.labels[index].equals(panel.selectedLabel)) {
        	textView.setTextColor(0xFFFFF000);
        	view.setBackgroundResource(R.drawable.bg_corner);
        }
        else {
        	textView.setTextColor(0xFFF39105);
        }
        textView.setGravity(17);
        return view;
    }
}
