// Stand-in for the Baidu map SDK type: the point a geocode found.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public static final int MK_GEOCODE = 0;
	public final int type;
	public final GeoPoint geoPt;

	MKAddrInfo(int type, GeoPoint geoPt) {
		this.type = type;
		this.geoPt = geoPt;
	}
}
