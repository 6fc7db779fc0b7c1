/*
 * Cycles the locate button through the shared MyLocation state. In LOC it asks for a fix; in
 * FOLLOW it switches the overlay and mode to COMPASS; in COMPASS it switches the overlay to NORMAL
 * and returns to LOC, updating the button label each time.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.baidu.mapapi.map.MyLocationOverlay;

class LocationModeClickListener implements View.OnClickListener {
	final MyLocation myLocation;
	LocationModeClickListener(MyLocation myLocation){
		this.myLocation = myLocation;
	}

	@Override
	public void onClick(View v) {
		switch (myLocation.locationMode) {
		case LOC:
			myLocation.requestLocate();
			break;
		case COMPASS:
			myLocation.locationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
			myLocation.locateButton.setText("定位");
			myLocation.locationMode = LocationMode.LOC;
			break;
		case FOLLOW:
			myLocation.locationOverlay.setLocationMode(MyLocationOverlay.LocationMode.COMPASS);
			myLocation.locateButton.setText("罗盘");
			myLocation.locationMode = LocationMode.COMPASS;
			break;
		default:
			break;
		}
	}
}
