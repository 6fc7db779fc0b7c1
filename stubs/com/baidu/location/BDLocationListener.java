// Stand-in for the Baidu location SDK type: told each fix of a LocationClient (the stand-in reports no POIs).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
