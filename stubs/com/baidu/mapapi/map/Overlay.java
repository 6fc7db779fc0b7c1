// Stand-in for the Baidu map SDK type: something a MapView draws at map points and may hand a tap.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class Overlay {
	static final float DOT = 8f;
	final MapView mapView;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Overlay(MapView mapView) {
		this.mapView = mapView;
	}

	abstract void draw(Canvas canvas);

	/** A tap at view pixel (x, y); true when this overlay took it. Overlays take none unless they say so. */
	boolean onTap(float x, float y) {
		return false;
	}

	void drawDot(Canvas canvas, GeoPoint point, int color) {
		PointF p = mapView.toScreen(point);
		paint.setColor(color);
		canvas.drawCircle(p.x, p.y, DOT, paint);
	}
}
