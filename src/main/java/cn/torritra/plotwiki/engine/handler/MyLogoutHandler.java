package cn.torritra.plotwiki.engine.handler;

import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relays the logout outcome to mHandler: LOGOUT_SUCCESS on success, LOGOUT_FAILED on failure, then LOGOUT_FINISH once the request
 * finishes.
 */
public class MyLogoutHandler extends BaseJsonHandler {

	private static final String TAG = "MyLogoutHandler";
	private Handler mHandler;
	private Message msg;

	public MyLogoutHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	// 返回请求失败onFailure
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e,
			org.json.JSONObject response) {
		e.printStackTrace();
		MyDebugUtils.e(TAG, "onFailure" + response + "退出失败");
		msg = mHandler.obtainMessage();
		msg.what = Constants.LOGOUT_FAILED;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// Sent after the LOGOUT_FAILED or LOGOUT_SUCCESS message on every completion, so the receiver gets two messages
		// per request.
		msg = mHandler.obtainMessage();
		msg.what = Constants.LOGOUT_FINISH;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			org.json.JSONObject response) {
		msg = mHandler.obtainMessage();

		try {
			// Only the string "1" counts as success. Any other value, or a missing key, reports
			// LOGOUT_FAILED.
			String isSuccess = (String) response.get("isSuccess");
			if (isSuccess.equals("1")) {
				MyDebugUtils.i(TAG, "logout" + "-->" + "onSuccess");
				msg.what = Constants.LOGOUT_SUCCESS;
				// Cleared only here, so a failed logout keeps the user marked as logged in.
				UserLoginInfo.isLoginState = false;
			} else {
				// 退出失败
				MyDebugUtils.e(TAG, "退出失败:" + isSuccess);
				msg.what = Constants.LOGOUT_FAILED;
			}
		} catch (JSONException e) {
			// 退出失败，解析失败
			MyDebugUtils.e(TAG, "退出失败:" + e.getMessage());
			msg.what = Constants.LOGOUT_FAILED;
		} catch (ClassCastException e) {
			// 退出失败，isSuccess 不是字符串
			MyDebugUtils.e(TAG, "退出失败:" + e.getMessage());
			msg.what = Constants.LOGOUT_FAILED;
		}

		mHandler.sendMessage(msg);
	}
}
