/*
 * On a gallery tap, tells the host screen which label was chosen and redraws the rows with the
 * tapped label highlighted.
 */
package com.android.dazhihui.chart;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 每个item的点击响应
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * 委托
	 */
    final GalleryPanel panel;

    GalleryItemClickListener(GalleryPanel gallerypanel) {
        super();
        panel = gallerypanel;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // The modulo keeps the index inside labels: with 4 labels, position 6 maps to 2.
        int index = position % panel.labels.length;
        panel.activity.selectGalleryItem(index);
        // Without a view the host is still told of the choice, but the highlighted label stays as
        // it was.
        if (view != null) {
            panel.selectedLabel = ((TextView) view.getTag()).getText().toString();
            panel.adapter.notifyDataSetChanged();
        }
    }
}
