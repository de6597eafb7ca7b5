/*
 * Fetches notice bulletins and reports to an Android Handler. On success, the message carries the
 * parsed NoticeContent list in obj and the raw bulletins JSON in a Bundle under "bulletins". A
 * JSON-object failure sends noticeFailed, and onFinish, which the HTTP library calls after success
 * or failure, sends noticeComplete, so consumers see that message last.
 */
package cn.torritra.plotwiki.engine.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.discover.NoticeContent;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.alibaba.fastjson.JSON;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNoticeListener extends BaseJsonHandler {
	private static String TAG = "GetNoticeListener";
	/**
	 * Replaced by the fastjson parse result on each successful reply, not appended to.
	 */
	private List<NoticeContent> noticeList = new ArrayList<>();
	private Message msg;
    private Handler mHandler;
	
	public GetNoticeListener(Handler handler) {
		this.mHandler = handler;
	}
	
	/**
	 * 消息发送
	 */
	@Override
	public void onFinish() {
		super.onFinish();
		MyDebugUtils.i(TAG, "onFinish");		
		// A fresh Message is needed for each send, because a sent Message belongs to the queue
		// until it is handled; the msg field only keeps the latest one.
		msg = new Message();
		msg.what = Constants.noticeComplete;
		mHandler.sendMessage(msg);	
	}
	/**
	 * 错误处理
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject response) {
		MyDebugUtils.e(TAG, "onFailure()" + response);
		throwable.printStackTrace();	
		msg = new Message();
		msg.what = Constants.noticeFailed;
		mHandler.sendMessage(msg);	
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {			
		try{
			MyDebugUtils.i(TAG, "onSuccess()-> " + response);
			// isSuccess has to be a JSON string here, since it is cast before the comparison.
			if(((String) response.get("isSuccess")).equals("1")){
				MyDebugUtils.i(TAG, "*TODO*内容:" + response.get("bulletins"));
				noticeList = JSON.parseArray(response.get("bulletins").toString(), NoticeContent.class);		

				msg = mHandler.obtainMessage();
				msg.what = Constants.LOAD_DATA_SUCCESS;
				Bundle data = new Bundle();
				data.putString("bulletins", response.get("bulletins").toString());
				msg.obj = noticeList;
				msg.setData(data);
				mHandler.sendMessage(msg);	
			}
			else{
				// When isSuccess is not "1", nothing is sent from here; the Handler only gets
				// noticeComplete from onFinish.
				MyDebugUtils.e(TAG, "公告信息获取失败");
			}
		}
		catch(JSONException e){						
			MyDebugUtils.e(TAG, "json数据错误");
			e.printStackTrace();
		}
	}
}
