/*
 * Redraws the panel's gallery rows on the handler's thread when message 0 arrives; other codes are
 * ignored. GalleryPanel.stop removes any pending code 0 messages.
 */
package com.android.dazhihui.chart;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新列表的Handler
 */
class GalleryHandler extends Handler {
	/**委托方*/
    final GalleryPanel panel;

    GalleryHandler(GalleryPanel gallerypanel) {
        super();
        panel = gallerypanel;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            panel.adapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
    }
}
