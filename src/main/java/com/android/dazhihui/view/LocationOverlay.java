/*
 * Map overlay for the user's own position; tapping the marker shows a popup at the last fix stored
 * in the shared MyLocation data.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.util.ViewCapture;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dongfangzq.dzh.R;

public class LocationOverlay extends MyLocationOverlay {
	final MyLocation myLocation;
	
    public LocationOverlay(MyLocation myLocation, MapView mapView) {
		super(mapView);
		this.myLocation = myLocation;
	}

	@Override
    protected boolean dispatchTap() {
    	myLocation.popupText.setBackgroundResource(R.drawable.popup);
    	myLocation.popupText.setText("我的位置");
    	// The coordinates are scaled to integer microdegrees for GeoPoint and truncated by the
    	// cast, e.g. latitude 39.9 becomes 39900000.
    	myLocation.popup.showPopup(ViewCapture.getBitmapFromView(myLocation.popupText),
                new GeoPoint((int)(myLocation.locationData.latitude*1e6),  (int)(myLocation.locationData.longitude*1e6)),
                8);   
        return true;
    }

}
