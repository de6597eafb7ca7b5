/*
 * Receives an asynchronous HTTP response for advertisement data and reports the outcome to an
 * Android Handler. On success the body becomes a String, is cached under cacheUrl when one was
 * given, is parsed by Gson into a List of Advertisement and is sent as LOAD_AD_SUCCESS. On failure
 * only LOAD_AD_FAILED is sent, with no payload. onFinish then sends LOAD_AD_FINISHED in both
 * cases.
 */
package cn.torritra.plotwiki.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.services.homepage.Advertisement;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 广告数据返回结果处理
 */
public class ADResponseHander extends AsyncHttpResponseHandler {
	private Handler myHandler;
	private Context context;
	private Gson mGson;
	private String cacheUrl;
	private ACache aCache;
	public ADResponseHander(Handler myHandler,Context context) {
		super();
		this.mGson = new Gson();
		this.myHandler = myHandler;
		this.context = context;
	}
	public ADResponseHander(Handler myHandler,Context context,String cacheUrl) {
		super();
		this.mGson = new Gson();
		this.myHandler = myHandler;
		this.context = context;
		this.cacheUrl =cacheUrl;
	}
	

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		String result = new String(responseBody);
		// Only the three-argument constructor sets cacheUrl, so a handler built with two arguments
		// never caches.
		if(cacheUrl!=null){
			aCache = ACache.get(context);
			aCache.put(cacheUrl,result,300);//5分钟
		}
		
		MyDebugUtils.i("返回AD数据", result);
		
		// obtainMessage takes a pooled Message already targeted at myHandler, so sendMessage
		// delivers it there.
		Message msg = myHandler.obtainMessage();
		msg.what = Constants.LOAD_AD_SUCCESS;
		//解析广告列表
		msg.obj = mGson.fromJson(result,new TypeToken<List<Advertisement>>(){}.getType());
		myHandler.sendMessage(msg);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
			MyDebugUtils.i("数据错误", "statusCode"+statusCode);
		Message msg = myHandler.obtainMessage();
		msg.what = Constants.LOAD_AD_FAILED;
		myHandler.sendMessage(msg);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		myHandler.sendEmptyMessage(Constants.LOAD_AD_FINISHED);
	}

}
