// Stand-in for the Baidu Map SDK's SearchResult: the outcome code every search result carries.
package com.baidu.mapapi.search.core;

public abstract class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}

	public ERRORNO error;

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
