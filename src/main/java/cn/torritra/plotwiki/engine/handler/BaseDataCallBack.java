/*
 * Adapts JSON HTTP results to an OnCallBack with four hooks. Successful responses go to success
 * unchanged. Connection errors go to timeOut, other failures go to failed with the server's
 * errorMessage or a retry hint, and onFinish calls finish.
 */
package cn.torritra.plotwiki.engine.handler;

import cn.torritra.plotwiki.utils.MyDebugUtils;

import cz.msebera.android.httpclient.Header;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把请求结果转给OnCallBack：success收到原始JSON(不检查isSuccess)，
 * 网络连接问题调timeOut，其他失败调failed(服务器的errorMessage)，最后总是调finish。
 */
public class BaseDataCallBack extends BaseJsonHandler {
    private static final String TAG = "BaseDataCallBack";
    private OnCallBack callBack;

    public interface OnCallBack {
        /**
         * success may throw JSONException; the caller's parsing error is then reported through
         * failed instead of propagating. Only JSONException is caught, so other exceptions from
         * success still escape.
         */
        void success(JSONObject jsonObject) throws JSONException;

        void failed(String errorInfo);

        void timeOut();

        void finish();
    }

    public BaseDataCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        MyDebugUtils.i(TAG, "返回JSON数据:" + response);
        try {
            callBack.success(response);
        } catch (JSONException e) {
            e.printStackTrace();
            MyDebugUtils.e(TAG, "返回数据解析有误:" + response);
            callBack.failed("返回数据有误");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        MyDebugUtils.e(TAG, errorResponse + "  statusCode:" + statusCode, throwable);
        // For connection refusals and socket timeouts, timeOut replaces failed, so the two never
        // fire together for one failure.
        if (isConnectProblem(throwable)) {
            callBack.timeOut();
            return;
        }
        // Example: HTTP 400 with {"errorMessage":"bad"} calls failed("bad"); without that key it
        // calls failed with the retry hint.
        String error = errorResponse != null ? errorResponse.optString("errorMessage", null) : null;
        callBack.failed(error != null ? error : "请求失败,请稍后重试");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        MyDebugUtils.e(TAG, responseString + "  statusCode:" + statusCode, throwable);
        if (isConnectProblem(throwable)) {
            callBack.timeOut();
            return;
        }
        callBack.failed("请求失败,请稍后重试");
    }

    /**
     * instanceof is false for null, so a missing throwable counts as an ordinary failure. Other IO
     * errors, such as UnknownHostException, also go to failed.
     */
    private static boolean isConnectProblem(Throwable throwable) {
        return (throwable instanceof ConnectException)
                || (throwable instanceof SocketTimeoutException);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // finish is called apart from the outcome hooks, so cleanup that must run either way
        // belongs in it.
        callBack.finish();
    }
}
