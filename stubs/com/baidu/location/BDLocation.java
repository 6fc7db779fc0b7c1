// Stand-in for the Baidu location SDK type: one position fix (degrees, accuracy radius in metres,
// heading in degrees, and the address when the client's option asked for it).
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final String address;

	BDLocation(double latitude, double longitude, float radius, float direction, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/** The SDK's spelling. */
	public float getDerect() {
		return direction;
	}

	public String getAddrStr() {
		return address;
	}
}
