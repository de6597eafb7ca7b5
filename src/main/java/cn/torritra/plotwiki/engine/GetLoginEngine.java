/*
 * Builds and posts login requests to ApiUrls.USER.SECURITY_LOGIN through HttpUtil's client, and
 * the reply goes to a BaseJsonHandler. checkLoginStateBySP rebuilds credentials from the
 * SharedPreferences keys CacheUserInfo writes: openId and nickname for third-party logins,
 * username and password otherwise. It then adds type, client and service fields, a 20-second
 * timeout and MyApplication's cookie store. The other two methods post caller-supplied params
 * without those extras.
 */
package cn.torritra.plotwiki.engine;

import android.content.SharedPreferences;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Deployment;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

public class GetLoginEngine {
	private final static String TAG = "GetLoginInfo";

	/**
	 * 从sp中获取用户登陆信息并登录
	 * 
	 * @param sharedPreferences
	 * @param handler
	 */
	public static RequestHandle checkLoginStateBySP(
			SharedPreferences sharedPreferences, BaseJsonHandler handler) {
		RequestHandle requestHandle = null;
		Boolean isThirdLogin = sharedPreferences.getBoolean("isThirdLogin",
				false);
		RequestParams params = new RequestParams();
		String openid = sharedPreferences.getString("openid", "");
		String accountName = sharedPreferences.getString("accountName", "");
		// With neither openid nor accountName cached, empty username and password are still
		// posted, leaving the outcome to the server.
		if (openid.equals("") && accountName.equals("")) {
			// 此时找不到任何用户信息
			params.put("username", "");
			params.put("password", "");
		} else {
			if (isThirdLogin) {
				String nickname = sharedPreferences.getString("name", "");
				// If cached data is incomplete, isLoginState is cleared and the request still goes
				// out without credential fields.
				if (openid.equals("") || nickname.equals("")) {
					MyDebugUtils.e(TAG, "缓存的第三方信息有误,登录失败");
					UserLoginInfo.isLoginState = false;
				} else {
					params.put("openId", openid);
					params.put("nickname", nickname);
				}
			} else {
				String password = sharedPreferences.getString("pwd", "");
				if (accountName.equals("") || password.equals("")) {
					MyDebugUtils.e(TAG, "缓存的账号或密码为空,登录失败");
					UserLoginInfo.isLoginState = false;
				} else { // 传递用户名密码
					params.put("username", accountName);
					params.put("password", password);
				}
			}
		}
		AsyncHttpClient client = HttpUtil.getClient();
		// 登陆需要设置超时
		client.setTimeout(20000);
		// The cookie store is created on first use so cookies from this login response are kept in
		// MyApplication's store.
		if (MyApplication.getInstance().myCookieStore == null) {
			MyApplication.getInstance().initCookieStore();
		}
		client.setCookieStore(MyApplication.getInstance().myCookieStore);

		params.put("type", "ajax");
		params.put("client", "app");
		params.put("service", Deployment.APIPREFIX+ "cas_security_check");
		// 参数中含有密码,只记录地址
		MyDebugUtils.i(TAG, "用于登录的url:"
				+ ApiUrls.USER.SECURITY_LOGIN);
		if (handler != null) {
			MyDebugUtils.i(TAG, "访问服务器");
			requestHandle = client.post(ApiUrls.USER.SECURITY_LOGIN, params, handler);
		} else {
			MyDebugUtils.e(TAG, "无法获取服务器数据,监听类不存在");

		}
		// Null when handler is null, because no request was sent.
		return requestHandle;
	}

	/**
	 * 直接输入用户名和密码
	 * @param params
	 * @param handler
	 */
	public static void loginByParameters(RequestParams params,
			BaseJsonHandler handler) {
		MyDebugUtils.i(TAG, "用于登录的url:"
				+ ApiUrls.USER.SECURITY_LOGIN);
		AsyncHttpClient client = HttpUtil.getClient();

		if (handler != null) {
			// No timeout, cookie store or type, client and service fields are set here, so params
			// must carry everything the login needs.
			client.post(ApiUrls.USER.SECURITY_LOGIN, params, handler);
		} else {
			MyDebugUtils.e(TAG, "无法获取服务器数据,监听类不存在");
		}

	}

	/**
	 * 通过CAS登录
	 * @param params
	 * @param handler
	 */
	public static void loginCASByParameters(RequestParams params,
			
			BaseJsonHandler handler) {
		MyDebugUtils.i(TAG, "用于登录的url:"
				+ ApiUrls.USER.SECURITY_LOGIN);
		AsyncHttpClient client = HttpUtil.getClient();
		

		if (handler != null) {
			// Same URL and steps as loginByParameters.
			client.post(ApiUrls.USER.SECURITY_LOGIN, params, handler);
		} else {
			MyDebugUtils.e(TAG, "无法获取服务器数据,监听类不存在");
		}
	}
}
