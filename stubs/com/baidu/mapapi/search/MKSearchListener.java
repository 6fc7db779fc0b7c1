// Stand-in for the Baidu map SDK type: told the result of an MKSearch; the stand-in searches addresses only.
package com.baidu.mapapi.search;

public interface MKSearchListener {
	/** error 0: info holds the point; otherwise info is null. */
	void onGetAddrResult(MKAddrInfo info, int error);
}
