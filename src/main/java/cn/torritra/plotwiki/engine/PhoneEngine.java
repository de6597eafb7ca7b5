/*
 * Static wrappers for the phone-binding endpoints; each sends a GET through the shared HttpUtil
 * client, logs its URL and returns the RequestHandle, while the caller's handler receives the JSON
 * reply. getValidateCode and updatePhoneNum both send the number under the phonenumber key.
 * updatePhoneNum adds userid and sends the code as validateCode.
 */
package cn.torritra.plotwiki.engine;

import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * 有关电话的接口
 */
public class PhoneEngine {
    private static final String TAG = "PhoneEngine";

    /**
     * 是否绑定电话
     * @param userid
     * @param jsonHandler
     * @return
     */
    public static RequestHandle hasBindPhone(String userid, BaseJsonHandler jsonHandler){
        AsyncHttpClient client = HttpUtil.getClient();
        MyDebugUtils.i(TAG, "是否绑定手机：" + ApiUrls.USER.SECURITY_HAS_PHONENUM);
        // Sent with no query parameters, so the logged string is just the bare endpoint URL.
        return client.get(ApiUrls.USER.SECURITY_HAS_PHONENUM, jsonHandler);
    }

    /**
     * 获得验证码
     * @param userid
     * @param phonenumber
     * @param jsonHandler
     * @return
     */
    public static RequestHandle getValidateCode(String userid, String phonenumber, BaseJsonHandler jsonHandler){
        AsyncHttpClient client = HttpUtil.getClient();
        RequestParams params = new RequestParams();
        params.put("phonenumber", phonenumber);
        MyDebugUtils.i(TAG, "获取验证码：" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_VALIDATE_CODE, params));
        return client.get(ApiUrls.USER.SECURITY_VALIDATE_CODE, params, jsonHandler);
    }

    /**
     * 绑定手机
     * @param userid
     * @param phonenumber
     * @param validateCode
     * @param jsonHandler
     * @return
     */
    public static RequestHandle updatePhoneNum(String userid, String phonenumber, String validateCode, BaseJsonHandler jsonHandler){
        AsyncHttpClient client = HttpUtil.getClient();
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        params.put("phonenumber", phonenumber);
        params.put("validateCode", validateCode);
        MyDebugUtils.i(TAG, "绑定手机：" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_UPDATE_PHONENUM, params));
        // All three values, including the code, travel in the query string of a GET rather than in
        // a body.
        return client.get(ApiUrls.USER.SECURITY_UPDATE_PHONENUM, params, jsonHandler);
    }
}
