// Stand-in for the Baidu Map SDK's PoiSortType: the order asked for in a nearby POI search.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
	distance_from_near_to_far
}
