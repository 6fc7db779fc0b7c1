// Stand-in for the Baidu map SDK type: the own position as a dot (with a heading line once the
// compass is on); in FOLLOWING and COMPASS mode the map is kept centred on it. A tap on the dot goes
// to dispatchTap, which the app's subclass implements.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class MyLocationOverlay extends Overlay {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	private LocationData data;
	private LocationMode mode = LocationMode.NORMAL;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
		super(mapView);
	}

	public void setData(LocationData data) {
		this.data = data;
		follow();
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
		follow();
	}

	public void enableCompass() {
		compass = true;
		mapView.invalidate();
	}

	protected abstract boolean dispatchTap();

	private GeoPoint point() {
		return new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6));
	}

	private void follow() {
		if (data != null && mode != LocationMode.NORMAL) {
			mapView.getController().animateTo(point());
		}
	}

	@Override
	void draw(Canvas canvas) {
		if (data == null) {
			return;
		}
		drawDot(canvas, point(), Color.BLUE);
		if (compass) {
			PointF p = mapView.toScreen(point());
			double a = Math.toRadians(data.direction);
			canvas.drawLine(p.x, p.y, p.x + (float) (3 * DOT * Math.sin(a)), p.y - (float) (3 * DOT * Math.cos(a)), paint);
		}
	}

	@Override
	boolean onTap(float x, float y) {
		if (data == null) {
			return false;
		}
		PointF p = mapView.toScreen(point());
		return Math.hypot(x - p.x, y - p.y) <= 3 * DOT && dispatchTap();
	}
}
