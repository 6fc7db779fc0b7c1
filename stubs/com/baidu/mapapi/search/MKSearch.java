// Stand-in for the Baidu map SDK's search: geocode looks the address up in its BMapManager's table and
// reports to the listener on the main thread, as the SDK does, with error number 100 (not found) and
// no result when the table lacks it.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	public static final int ERROR_RESULT_NOT_FOUND = 100;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	public void geocode(String address, String city) {
		GeoPoint point = manager.lookup(city, address);
		MKAddrInfo info = point == null ? null : new MKAddrInfo(MKAddrInfo.MK_GEOCODE, point);
		handler.post(() -> {
			if (listener != null) {
				listener.onGetAddrResult(info, info == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
	}

	/** The SDK's spelling. No result is reported after it. */
	public void destory() {
		listener = null;
	}
}
