// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: wraps a drawable resource id as an icon.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
