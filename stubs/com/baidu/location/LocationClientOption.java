// Stand-in for the Baidu location SDK type: the settings of a LocationClient. The stand-in acts on
// scanSpan (a fix every scanSpan ms from 1000 on, else one per start or request) and addrType ("all":
// fixes carry the address) and keeps the rest.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean openGps;
	boolean cacheDisabled;
	boolean poiExtraInfo;
	int priority;
	int poiNumber;
	String coorType;
	String addrType;
	String serviceName;

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}

	public void setOpenGps(boolean on) {
		openGps = on;
	}

	public void disableCache(boolean on) {
		cacheDisabled = on;
	}

	public void setPoiExtraInfo(boolean on) {
		poiExtraInfo = on;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int count) {
		poiNumber = count;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setAddrType(String type) {
		addrType = type;
	}

	public void setServiceName(String name) {
		serviceName = name;
	}
}
