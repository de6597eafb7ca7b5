/*
 * Maps the whole JSON reply with Gson into a PlotResponse and posts it to the Handler in obj as
 * LOAD_DATA_SUCCESS. A JSON-object failure posts LOAD_DATA_FAILED, and finish posts
 * LOAD_DATA_FINISH, both as empty messages.
 */
package cn.torritra.plotwiki.engine.handler;

import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.location.PlotResponse;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class GetPlotListHandler extends BaseJsonHandler {
	private static final String TAG = "GetPlotListListener";
	private Message msg;
	private Handler mHandler;
	
	public GetPlotListHandler(Handler handler){
		this.mHandler = handler;
	}
	/**
	 * 错误处理
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
						  Throwable throwable, JSONObject response) {
		MyDebugUtils.e(TAG, " onFailure" + response, throwable);
		// An empty message carries no error detail; the response and throwable are only logged.
		mHandler.sendEmptyMessage(Constants.LOAD_DATA_FAILED);

	}

	/**
	 * 消息发送
	 */
	@Override
	public void onFinish() {
		mHandler.sendEmptyMessage(Constants.LOAD_DATA_FINISH);
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// statusCode is not checked; the reply is re-serialized to text and parsed, so which
		// fields are filled depends only on PlotResponse's shape.
		PlotResponse plotResponse = new Gson().fromJson(response.toString(), PlotResponse.class);
		msg = mHandler.obtainMessage();
		msg.obj = plotResponse;
		msg.what = Constants.LOAD_DATA_SUCCESS;
		mHandler.sendMessage(msg);
	}

}
