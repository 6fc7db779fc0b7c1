// Stand-in for the Baidu map SDK type: a bitmap shown above a map point, on top of the map's other
// overlays; a tap on it goes to its PopupClickListener (index 0: the stand-in shows one piece).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final PopupClickListener listener;
	private Bitmap bitmap;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		super(mapView);
		this.listener = listener;
		mapView.popup = this;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
		mapView.invalidate();
	}

	public void hidePop() {
		bitmap = null;
		mapView.invalidate();
	}

	private RectF bounds() {
		PointF p = mapView.toScreen(point);
		return new RectF(p.x - bitmap.getWidth() / 2f, p.y - yOffset - bitmap.getHeight(), p.x + bitmap.getWidth() / 2f, p.y - yOffset);
	}

	@Override
	void draw(Canvas canvas) {
		if (bitmap != null) {
			RectF r = bounds();
			canvas.drawBitmap(bitmap, r.left, r.top, null);
		}
	}

	@Override
	boolean onTap(float x, float y) {
		if (bitmap == null || !bounds().contains(x, y)) {
			return false;
		}
		listener.onClickedPopup(0);
		return true;
	}
}
