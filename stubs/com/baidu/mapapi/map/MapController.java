// Stand-in for the Baidu map SDK type: the centre, zoom and tap switch of one MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12f;
	boolean clickable = true;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	public void setZoom(float level) {
		zoom = level;
		mapView.invalidate();
	}

	public void enableClick(boolean on) {
		clickable = on;
	}
}
