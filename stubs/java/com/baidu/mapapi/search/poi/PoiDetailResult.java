// Stand-in for the Baidu Map SDK's PoiDetailResult: the answer to a POI detail search, which the app
// never starts (it only implements the callback), so the POI search stand-in never creates one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	PoiDetailResult(ERRORNO error) {
		super(error);
	}
}
