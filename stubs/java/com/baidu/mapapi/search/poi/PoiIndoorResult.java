// Stand-in for the Baidu Map SDK's PoiIndoorResult: the answer to an indoor POI search, which the app
// never starts (it only implements the callback), so the POI search stand-in never creates one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {

	PoiIndoorResult(ERRORNO error) {
		super(error);
	}
}
