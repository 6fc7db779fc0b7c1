// Stand-in for the Baidu map SDK type: one marked point of an ItemizedOverlay (title and snippet are not shown).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	final GeoPoint point;
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
