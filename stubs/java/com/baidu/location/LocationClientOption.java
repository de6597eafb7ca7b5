// Stand-in for the Baidu Location SDK's LocationClientOption: how a LocationClient reports fixes
// (repeat interval, whether the address is wanted). The stand-in has no GPS or modes and reports
// bd09ll only, so mode, GPS and coordinate type are not kept.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	String addrType;
	boolean isNeedAddress;
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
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
