// Stand-in for the Baidu Location SDK's BDLocation: one position fix with its address, as the
// LocationClient stand-in reports it (the place named by the location setting).
package com.baidu.location;

public class BDLocation {

	/** Fix type of a position taken from the location setting rather than measured. */
	public static final int TYPE_SETTING = 1;

	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final String city;
	private final String cityCode;
	private final float radius;
	private final int locType;

	BDLocation(double latitude, double longitude, String addrStr, String city, String cityCode,
			float radius, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.city = city;
		this.cityCode = cityCode;
		this.radius = radius;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	/** Accuracy radius in metres (0: the setting names the place exactly). */
	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return locType;
	}
}
