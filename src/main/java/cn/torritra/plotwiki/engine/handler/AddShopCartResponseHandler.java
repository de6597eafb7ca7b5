/*
 * Turns add-to-cart HTTP results into one of two outcomes on an AddShopCartCallBack. Success is
 * reported only when the JSON body's isSuccess reads "1"; every other case gives a single failure
 * message. Each override calls the BaseJsonHandler version first, then logs, then makes one
 * callback call.
 */
package cn.torritra.plotwiki.engine.handler;

import cn.torritra.plotwiki.utils.MyDebugUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 加入购物车的回调：isSuccess为"1"时调onSuccess，否则调onFail(失败原因)。
 */
public class AddShopCartResponseHandler extends BaseJsonHandler {
    private static final String TAG = "AddShopCartResponseHandler";
    private AddShopCartCallBack callBack;

    public interface AddShopCartCallBack {
        void onSuccess();

        void onFail(String failMsg);
    }

    public AddShopCartResponseHandler(AddShopCartCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        MyDebugUtils.i(TAG, "加入购物车返回:" + response);
        // optString returns "" for a missing key, so a body without isSuccess goes to onFail.
        if ("1".equals(response.optString("isSuccess"))) {
            callBack.onSuccess();
        } else {
            callBack.onFail(response.optString("errorMessage", "加入购物车失败"));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        MyDebugUtils.e(TAG, errorResponse + "  statusCode:" + statusCode, throwable);
        // On an HTTP error with a JSON body, the server's errorMessage wins; a null body or a
        // missing key falls back to the network hint.
        String error = errorResponse != null ? errorResponse.optString("errorMessage", null) : null;
        callBack.onFail(error != null ? error : "加入购物车失败,请检查您的网络");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        MyDebugUtils.e(TAG, responseString + "  statusCode:" + statusCode, throwable);
        // Non-JSON failures never use responseString for the message and always send the fixed
        // network text.
        callBack.onFail("加入购物车失败,请检查您的网络");
    }
}
