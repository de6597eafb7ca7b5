package cn.torritra.plotwiki.engine;

import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * 支付接口
 */
public class PayEngine {
    private static final String TAG = "PayEngine";
    /**
     * These are raw strings sent as request parameters: PAY_OFFLINE as pm, GROUP_BUY as ot.
     */
    public static final String PAY_OFFLINE="ondoor";// 线下支付的简称
    public static final String GROUP_BUY="G";// 拼团
    /**
     *线下支付接口
     *
     * @param id
     * @param paymethod
     * @param jsonHandler
     * @return
     */
    public static RequestHandle offlinePay(long id, String paymethod, String ordertype,BaseJsonHandler jsonHandler) {
        AsyncHttpClient client = HttpUtil.getClient();
        // Parameters use the short names id and pm, together with ot.
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("pm", paymethod);
        params.put("ot", ordertype);
        MyDebugUtils.i(TAG, "线下支付的请求：" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Pay.SECUITY_OFFLINE_PAY, params));
        return client.get(ApiUrls.Pay.SECUITY_OFFLINE_PAY, params, jsonHandler);
    }


}
