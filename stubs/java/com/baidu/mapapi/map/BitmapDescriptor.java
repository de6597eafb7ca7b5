// Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker icon, which the placeholder map does not draw.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
