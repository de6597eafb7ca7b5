/*
 * Asks the server for notices either by city or by plot id, each as a GET through the shared
 * HttpUtil client, with the JSON reply going to the handler given at construction. getVersionInfo
 * separately trims the app's version name.
 */
package cn.torritra.plotwiki.engine;

import android.content.Context;

import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.UpdateManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class GetNoticeService {

	private static final String TAG = "GetNoticeService";

	private Context context;

	private BaseJsonHandler mListener;

	public GetNoticeService(Context context, BaseJsonHandler mListener) {

		this.context = context;
		this.mListener = mListener;
	}

	public String getVersionInfo() {

		String versionInfo = UpdateManager.getVersionName(context);
		// Keeps what follows the first underscore, so "x_2.1" gives "2.1"; with no underscore
		// indexOf returns -1, the start index becomes 0, and the whole name is returned.
		versionInfo = versionInfo.substring(versionInfo.indexOf("_") + 1);

		return versionInfo;
	}

	public void getNoticeByCityInfo(String cityCode, String city) {

		RequestParams param = new RequestParams();

		param.put("citycode", cityCode);
		param.put("city", city);

		MyDebugUtils.i(TAG, "--getNoticeByCityInfo()-->得到的公告信息:"
				+ AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.NOTICE.GET_NOTICE, param));
		// Both lookups report to the same mListener, so that one instance receives replies from
		// either endpoint.
		HttpUtil.getClient().get(ApiUrls.NOTICE.GET_NOTICE, param, mListener);
	}
	
	public void getNoticeByPlotId(String plotId){
		
		RequestParams param = new RequestParams();

		param.put("plotId", plotId);

		MyDebugUtils.i(TAG, "getNoticeByPlotId ->得到的公告信息:"
				+ AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Bulletin.GET_BULLETIN_ALL, param));
		HttpUtil.getClient().get(ApiUrls.Bulletin.GET_BULLETIN_ALL, param, mListener);
	}

}
