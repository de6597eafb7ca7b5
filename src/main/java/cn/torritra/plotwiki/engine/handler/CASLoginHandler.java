/*
 * Handles the JSON reply of a CAS login and continues the login when the reply's state is "1" by
 * sending a GET to the returned redirectUrl, with a MyLoginHandler built from the same Context and
 * Handler as its callback. A state of "0" is reported to the Handler as message what=1 with an
 * error text, and any other state does nothing. Failure and finish callbacks are forwarded to that
 * same MyLoginHandler, so it receives them for this first request as well as for the redirect
 * request it handles itself.
 */
package cn.torritra.plotwiki.engine.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CASLoginHandler extends BaseJsonHandler {

	private MyLoginHandler loginListener;
	private Handler mHandler;
	private String TAG="CASLoginHandler";
	public CASLoginHandler(Context context, Handler handler) {
		// The follow-up listener is created once here, so the redirect GET and every forwarded
		// failure and finish go to the same instance.
		loginListener=new MyLoginHandler(context, handler);
		this.mHandler=handler;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		MyDebugUtils.i(TAG,"onSuccess()");
		try {
			MyDebugUtils.i(TAG,"用户成功登陆CAS,得到响应数据为:"+response);
			if(response.getString("state").equals("1")){
				AsyncHttpClient client = HttpUtil.getClient();
				String url = response.getString("redirectUrl");
				MyDebugUtils.i(TAG, "Client.get:" + url);
				// The header is added to the shared client from HttpUtil.getClient(), so it stays
				// set for later requests made through that client too.
				client.addHeader("user-agent", "android");
				client.get(url, loginListener);
			}
			else if(response.getString("state").equals("0")){
				// With no Handler, a rejected login (state "0") produces no message at all.
				if (null != mHandler) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = "用户名或密码错误";
					mHandler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
		e.printStackTrace();
		// The global login flag is cleared before forwarding, so it is already false when the
		// follow-up listener handles the failure.
		UserLoginInfo.isLoginState = false;
		MyDebugUtils.e(TAG,"--->onFailure(连接服务器失败):"+responseString+"登录状态:"+UserLoginInfo.isLoginState);
		loginListener.onFailure(statusCode, headers, responseString, e);
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
		MyDebugUtils.i(TAG,"onFinish()");
		loginListener.onFinish();
	}
}
