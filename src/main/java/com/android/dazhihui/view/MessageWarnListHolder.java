/*
 * Caches a warning row's seven text views, delete button and image in the row's tag, so
 * MessageWarnListAdapter finds them without searching the view again.
 */
package com.android.dazhihui.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** 提高效率 */
class MessageWarnListHolder {
	
	final MessageWarnListAdapter adapter;

    TextView[] textViews;
    Button button;
    ImageView image;

    public MessageWarnListHolder(MessageWarnListAdapter adapter) {
    	this.adapter = adapter;
        textViews = new TextView[7];
    }
}
