/*
 * Requests recommended group-buy entries near a coordinate and reports the result to a callback.
 * The constructor stores the latitude, longitude and callback, and sendRequest sends a GET with
 * them as parameters. The anonymous BaseJsonHandler turns the "recommends" array into
 * ScrollViewPagerData items, or passes the server's errorMessage, the exception text or the status
 * to onFail. Each sendRequest call issues a new request with the same stored coordinates.
 */
package cn.torritra.plotwiki.engine.handler;

import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.services.groupbuy.ScrollViewPagerData;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRecommandGbHttpHandler {

	private double lat;
	private double lng;
	private static final String TAG = " GetRecommandGbHH";
	private OnRecommandGbGotCallBack callBack;

	public GetRecommandGbHttpHandler(double lat, double lng,
			OnRecommandGbGotCallBack callBack) {
		this.lat = lat;
		this.lng = lng;
		this.callBack = callBack;
	}

	public void sendRequest() {

		RequestParams params = new RequestParams();
		params.put("lat", lat);
		params.put("lng", lng);

		HttpUtil.get(ApiUrls.GroupBuy.GB_GETRECOMMANDGB, params,
				new BaseJsonHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Any isSuccess other than "1" passes the server's errorMessage; if
							// that key is missing, the catch below reports the exception instead.
							if ("1".equals(response.getString("isSuccess"))) {
								List<ScrollViewPagerData> list = new ArrayList<ScrollViewPagerData>();
								
								JSONArray recommends = response.getJSONArray("recommends");
								long cms_id;
								String logo;
								String name;
								// For each entry, cms_id is read as a long, logo as text and title
								// as the name; one malformed entry aborts the whole list.
								for(int i = 0;i<recommends.length();i++){
									cms_id = recommends.getJSONObject(i).getLong("cms_id");
									logo = recommends.getJSONObject(i).getString("logo");
									name = recommends.getJSONObject(i).getString("title");

									list.add(new ScrollViewPagerData(logo, cms_id, name));
								}
								callBack.onRecommandGbGot(list);
							} else {
								callBack.onFail(response.getString("errorMessage"));
							}
						} catch (JSONException e) {
							// Logs the exception, raw reply, URL and params before failing; params
							// can be read here because it is an effectively final local captured
							// by the anonymous class.
							MyDebugUtils.e(TAG, "onSuccess", e);
							MyDebugUtils.e(TAG, response.toString());
							MyDebugUtils.e(TAG, ApiUrls.GroupBuy.GB_GETRECOMMANDGB);
							MyDebugUtils.e(TAG, params.toString());
							callBack.onFail(e.toString());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Status and text are joined directly, e.g. 500 and "Server Error" give
						// "500Server Error", and a null responseString gives "500null".
						callBack.onFail(statusCode + responseString);
					}
				});
	}
	

	public interface OnRecommandGbGotCallBack {
		public void onRecommandGbGot(List<ScrollViewPagerData> list);

		public void onFail(String string);
	}

}
