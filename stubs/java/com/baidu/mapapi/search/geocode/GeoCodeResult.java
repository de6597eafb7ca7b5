// Stand-in for the Baidu Map SDK's GeoCodeResult: the answer to an address-to-position search, which
// the app never starts (it only implements the callback), so the geocoder stand-in never creates one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	GeoCodeResult(ERRORNO error) {
		super(error);
	}
}
