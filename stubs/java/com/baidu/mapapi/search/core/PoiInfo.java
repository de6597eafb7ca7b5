// Stand-in for the Baidu Map SDK's PoiInfo: one point of interest of a POI search result.
package com.baidu.mapapi.search.core;

public class PoiInfo {

	public String name;
	public String address;
}
