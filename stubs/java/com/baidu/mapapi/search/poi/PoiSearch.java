// Stand-in for the Baidu Map SDK's PoiSearch: there is no POI service, so a nearby search answers, on
// the main thread, with the places of the stand-ins' short list (com.baidu.mapapi.search.core.Places)
// within the radius whose name or kind holds the keyword, nearest first.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts the search; false without a centre. The listener set when the answer is delivered gets
	 * it, so it may be set right after this call.
	 */
	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final PoiResult result = new PoiResult(SearchResult.ERRORNO.NO_ERROR,
				Places.nearby(option.location, option.radius, option.keyword));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** Drops the listener: an answer still on its way is not delivered. */
	public void destroy() {
		listener = null;
	}
}
