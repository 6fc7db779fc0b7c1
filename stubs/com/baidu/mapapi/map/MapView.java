// Stand-in for the Baidu map SDK's map view: a plain View with a centre and zoom (kept by its
// MapController) that draws its overlays' points as dots and hands a tap to the popup, then to the
// overlays from the top down. No map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<>();
	Overlay popup;
	private boolean zoomControls;
	private boolean paused;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	/** The stand-in draws no zoom buttons; the setting is only kept. */
	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	public void destroy() {
		overlays.clear();
		popup = null;
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("map.lat", controller.center.getLatitudeE6());
		state.putInt("map.lon", controller.center.getLongitudeE6());
		state.putFloat("map.zoom", controller.zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		controller.center = new GeoPoint(state.getInt("map.lat"), state.getInt("map.lon"));
		controller.zoom = state.getFloat("map.zoom", controller.zoom);
	}

	/** View pixel of a map point: a plain linear projection around the centre, 256 px per 360 degrees at zoom 0. */
	PointF toScreen(GeoPoint p) {
		double scale = 256 * Math.pow(2, controller.zoom) / 360e6;
		return new PointF((float) (getWidth() / 2 + (p.getLongitudeE6() - controller.center.getLongitudeE6()) * scale),
				(float) (getHeight() / 2 - (p.getLatitudeE6() - controller.center.getLatitudeE6()) * scale));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paused) {
			return;
		}
		for (Overlay overlay : overlays) {
			overlay.draw(canvas);
		}
		if (popup != null) {
			popup.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!controller.clickable || event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		if (popup != null && popup.onTap(event.getX(), event.getY())) {
			return true;
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(event.getX(), event.getY())) {
				return true;
			}
		}
		return false;
	}
}
