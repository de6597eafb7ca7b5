/*
 * Static lookups of plots from the server, all sent as GETs through the shared HttpUtil client
 * with the reply going to the caller's BaseJsonHandler. Three variants query GET_NEARIST_PLOT by
 * coordinates, and one queries GET_PLOT_BY_KEY by name. Numbers are sent as strings built with +
 * "", so a latitude of 39.9 goes out as "39.9".
 */
package cn.torritra.plotwiki.engine;

import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.user.UserLocationInfo;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class PlotsInfo {
	private static final String TAG = "PlotsInfo";

	/**
	 * 根据坐标获得小区信息
	 * 
	 * @param geo
	 * @param mResultsListener
	 */
	public static void getPlotByGeo(LatLng geo,
			BaseJsonHandler mResultsListener) {

		RequestParams param = new RequestParams();

		// Only lng and lat are sent; unlike getPlot, there is no page or zoningCode.
		param.put("lng", geo.longitude + "");
		param.put("lat", geo.latitude + "");

		MyDebugUtils.i(TAG,
				"getPlotByGeo 发起请求:"
						+ AsyncHttpClient.getUrlWithQueryString(false,
								ApiUrls.PLOT.GET_NEARIST_PLOT, param));
		HttpUtil.getClient().get(ApiUrls.PLOT.GET_NEARIST_PLOT, param,
				mResultsListener);

	}
	/**
	 * 根据经纬度和区划代码分页获得小区
	 * @param lat
	 * @param lng
	 * @param page
	 * @param mResultsListener
	 * @param zoningCode
	 */
	public static void getPlot(double lat, double lng, int page, BaseJsonHandler mResultsListener,
			String zoningCode) {
		
		RequestParams param = new RequestParams();

		param.put("lng", lng + "");
		param.put("lat", lat + "");
		param.put("page", page + "");
		// zoningCode is passed on as given; getPlotListByMyLocation always sends "0" instead.
		param.put("zoningCode",zoningCode);

		MyDebugUtils.i(TAG,
				"getPlot 发起请求:"
						+ AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.PLOT.GET_NEARIST_PLOT, param));
		HttpUtil.getClient().get(ApiUrls.PLOT.GET_NEARIST_PLOT, param,
				mResultsListener);
	}

	/**
	 * 根据我当前的地址，获得小区信息
	 * 
	 * @param mResultsListener
	 */
	public static void getPlotListByMyLocation(
			BaseJsonHandler mResultsListener) {
		RequestParams param = new RequestParams();
		// These values are written by GetMyLocation's listener on a successful fix, so a call made
		// before LOC_SUCCESS sends whatever UserLocationInfo starts with.
		param.put("lng", UserLocationInfo.myLongitude + "");
		param.put("lat", UserLocationInfo.myLatitude + "");
		param.put("zoningCode", "0");
		MyDebugUtils.i(TAG, "UserLocationInfo.myLatitude" + UserLocationInfo.myLatitude);

		MyDebugUtils.i(TAG,
				"getPlotListByMyLocation->发起请求:"
						+ AsyncHttpClient.getUrlWithQueryString(false,
								ApiUrls.PLOT.GET_NEARIST_PLOT, param));
		HttpUtil.getClient().get(ApiUrls.PLOT.GET_NEARIST_PLOT, param,
				mResultsListener);

	}

	/**
	 * 通过关键词，获得小区信息
	 * 
	 * @param mResultsListener
	 */
	public static void getPlotsListByKey(
			BaseJsonHandler mResultsListener, String key,int page) {
		RequestParams param = new RequestParams();
		param.put("name", key);
		// page is turned into a string the same way as the coordinates, so 2 becomes "2".
		param.put("page", page + "");

		MyDebugUtils.i(TAG,
				"getPlotsListByKey->发起请求:"
						+ AsyncHttpClient.getUrlWithQueryString(false,
								ApiUrls.PLOT.GET_PLOT_BY_KEY, param));
		HttpUtil.getClient().get(ApiUrls.PLOT.GET_PLOT_BY_KEY, param,
				mResultsListener);

	}

}
