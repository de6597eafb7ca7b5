// Stand-in for the Baidu Location SDK's LocationClientOption: how a LocationClient reports fixes
// (repeat interval, whether the address is wanted, coordinate type, mode).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	boolean openGps;
	String coorType = "bd09ll";
	String addrType;
	boolean isNeedAddress;
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** The location setting is in bd09ll, the only coordinate type the stand-in reports. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** "all" asks for the address with each fix, as setIsNeedAddress(true) does. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** Milliseconds between fixes while started; below 1000 a fix is reported once per request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	boolean wantsAddress() {
		return isNeedAddress || "all".equals(addrType);
	}
}
