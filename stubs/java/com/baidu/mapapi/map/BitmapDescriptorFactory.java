// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: makes the (undrawn) icon of a drawable resource.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
