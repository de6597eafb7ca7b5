/*
 * Reads payment settings from the reply's "alipay" object into a single PayInfo and sends it,
 * inside a list, to the Handler as what 131074. A JSON error and a JSON-object failure both send
 * 131075, and onFinish sends 131076. Each message comes from the Handler's obtainMessage.
 */
package cn.torritra.plotwiki.engine.handler;

import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.domain.services.pay.PayInfo;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPayHandler extends BaseJsonHandler {

	private static final String TAG = "GetPayHandler";
	/**
	 * The same list object is cleared and refilled on every successful reply, so a list already
	 * sent in an earlier message's obj is the object that a later reply changes.
	 */
	private List<PayInfo> tmpListCollection = new ArrayList<PayInfo>();
	private Message msg;

	private Handler mHandler;

	/**
	 * 构造函数
	 * 
	 * @param handler
	 */
	public GetPayHandler(Handler handler) {
		MyDebugUtils.i(TAG, "listener的构造");

		this.mHandler = handler;
	}

	/**
	 * 错误处理
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject response) {
		MyDebugUtils.e(TAG, " onFailure" + response + "可能是当前网络状态不好，onFailure",
				throwable);

			msg = mHandler.obtainMessage();
			msg.what = 131075;
			mHandler.sendMessage(msg);

	}

	/**
	 * 消息发送
	 */
	@Override
	public void onFinish() {
		MyDebugUtils.i(TAG, "onFinish");
		msg = mHandler.obtainMessage();
		msg.what = 131076;
		mHandler.sendMessage(msg);

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// The message is obtained before parsing so the catch branch can send the same instance
		// with code 131075.
		msg = mHandler.obtainMessage();

		tmpListCollection.clear();
		try {
			// A missing "alipay" key throws JSONException and leads to code 131075.
			JSONObject json_alipay = (JSONObject) response.get("alipay");
			PayInfo pay = new PayInfo();
			// An empty alipay object sets the three fields to the fixed strings below; a non-empty
			// one must contain all three keys, or the catch path runs.
			if (json_alipay.length() == 0) {
				pay.setAlipay_partner("YOUR_ALIPAY_PARTNER");

				pay.setAlipay_seller("YOUR_ALIPAY_SELLER");
				pay.setAlipay_private_key("YOUR_ALIPAY_PRIVATE_KEY");

			}else {
				pay.setAlipay_partner(json_alipay.getString("alipay_partner"));
				pay.setAlipay_private_key(json_alipay
						.getString("alipay_private_key"));
				pay.setAlipay_seller(json_alipay.getString("alipay_seller"));
				
			}
			tmpListCollection.add(pay);
			msg.what = 131074;

			msg.obj = tmpListCollection;

			mHandler.sendMessage(msg);

		} catch (JSONException e) {
			e.printStackTrace();
			MyDebugUtils.e(TAG, "json转换失败,请验证数据格式");
			msg.what = 131075;
			mHandler.sendMessage(msg);
		}

	}


}
