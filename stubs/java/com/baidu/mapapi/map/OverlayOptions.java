// Stand-in for the Baidu Map SDK's OverlayOptions: the description of something BaiduMap.addOverlay
// puts on the map (here only markers, built from MarkerOptions).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker createMarker();
}
