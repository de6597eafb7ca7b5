// Stand-in for the Baidu Map SDK's MapPoi: a point of interest of the map's own base layer. The
// placeholder map has no base layer, so it never hands one to OnMapClickListener.onMapPoiClick.
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
