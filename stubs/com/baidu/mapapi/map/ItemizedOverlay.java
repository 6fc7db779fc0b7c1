// Stand-in for the Baidu map SDK type: a list of marked points, each drawn as its marker (bottom
// centre on the point) or, with none, as a dot.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay extends Overlay {
	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(mapView);
		this.defaultMarker = defaultMarker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
		mapView.invalidate();
	}

	@Override
	void draw(Canvas canvas) {
		for (OverlayItem item : items) {
			Drawable marker = item.marker != null ? item.marker : defaultMarker;
			if (marker == null) {
				drawDot(canvas, item.point, Color.RED);
				continue;
			}
			PointF p = mapView.toScreen(item.point);
			canvas.save();
			canvas.translate(p.x - marker.getBounds().width() / 2f, p.y - marker.getBounds().height());
			marker.draw(canvas);
			canvas.restore();
		}
	}
}
