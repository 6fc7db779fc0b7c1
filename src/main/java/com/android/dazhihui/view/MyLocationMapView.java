/*
 * Map view that hides the shared popup when a touch is released and the map itself did not consume
 * the event.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

class MyLocationMapView extends MapView
{
	static PopupOverlay sharedPopup = null;

	public MyLocationMapView(Context context)
	{
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MyLocationMapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!super.onTouchEvent(event))
        {
			// Action 1 is ACTION_UP; returning true for every event keeps the rest of the gesture
			// coming to this view.
			if ((sharedPopup != null) && (event.getAction() == 1)) {
				sharedPopup.hidePop();
			}
		}
	    return true;
	}


}
