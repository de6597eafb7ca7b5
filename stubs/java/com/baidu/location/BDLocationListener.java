// Stand-in for the Baidu Location SDK's BDLocationListener: receives the fixes a LocationClient
// reports. onReceivePoi is the old API's POI callback; the stand-in has no POI data and never calls it.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	default void onReceivePoi(BDLocation poiLocation) {
		onReceiveLocation(poiLocation);
	}
}
