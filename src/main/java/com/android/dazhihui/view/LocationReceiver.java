/*
 * Takes location fixes from the Baidu location client, copies them into the shared MyLocation
 * data, pushes that data to the overlay and redraws the map. When a locate request is pending or
 * auto-centering is set, it also pans to the fix and switches the overlay, button and mode to
 * following.
 */
package com.android.dazhihui.view;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class LocationReceiver implements BDLocationListener {	
	final MyLocation myLocation;
	public LocationReceiver (MyLocation myLocation){
		this.myLocation = myLocation;
	}
	
    /**
     * 接收位置的结果
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix leaves the data, the flags and the mode untouched.
        if (location != null) {
            myLocation.locationData.latitude = location.getLatitude();
            myLocation.locationData.longitude = location.getLongitude();
            myLocation.locationData.accuracy = location.getRadius();
            myLocation.locationData.direction = location.getDerect();
            /**
             * 更新显示的定位信息
             */
            myLocation.locationOverlay.setData(myLocation.locationData);
            myLocation.mapView.refresh();
            // Either flag triggers a single pan. Both flags are then cleared, locating just below
            // and autoCenter after the if, so later fixes only move the marker until something
            // sets a flag again.
            if (myLocation.locating || myLocation.autoCenter) {
                Log.d("LocationOverlay", "receive location, animate to it");
                // Scaled to integer microdegrees, e.g. longitude 116.4 becomes 116400000.
                myLocation.mapController.animateTo(new GeoPoint(
                        (int) (myLocation.locationData.latitude * 1e6),
                        (int) (myLocation.locationData.longitude * 1e6)));
                myLocation.locating = false;
                myLocation.locationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
                myLocation.locateButton.setText("跟随");
                myLocation.locationMode = LocationMode.FOLLOW;
            }
            myLocation.autoCenter = false;
        }
    }

    @Override
    public void onReceivePoi(BDLocation poiLocation) {
    }
}
