/*
 * Loads, deletes and saves a user's delivery addresses using endpoints grouped under
 * ApiUrls.ShoppingCart, with the client taken from HttpUtil. Each method wraps an OnCallBack in an
 * anonymous BaseJsonHandler that forwards success JSON and finish. Unlike the cart engine, each
 * path through onFailure calls failed: with the server's "errorMessage" when it can be read, and
 * with the throwable's text otherwise. Loading and deleting use GET, while saving uses POST; every
 * method returns the RequestHandle so the caller can cancel it.
 */
package cn.torritra.plotwiki.engine;

import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址的相关类
 */
public class UserAddressEngine {
    /**
     * Log tag for this class's request and failure logs.
     */
    private static final String TAG = "UserAddressEngine";

    /**
     * A separate interface with the same three methods as ShoppingCartEngine.OnCallBack; the two
     * are distinct types and can't be swapped for each other.
     */
    public interface OnCallBack {

        void finish();

        void success(JSONObject jsonObject);

        void failed(String msg);

    }

    /**
     * 获取用户的地址
     */
    public static RequestHandle getUserAddress(final OnCallBack callBack) {
        AsyncHttpClient myClient = HttpUtil.getClient();
        //获取json数据handler
        BaseJsonHandler mhandler1 = new BaseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callBack.success(response);
            }

            @Override
            public void onFinish() {
                callBack.finish();
            }

            /**
             * 如果发生错误调动
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The log is written before failed, so the raw error body and status code are
                // recorded even when only the throwable text reaches the caller.
                MyDebugUtils.e(TAG, (errorResponse + "  statusCode:" + statusCode), throwable);
                try {
                    // The server's "errorMessage" is reported when present; otherwise the
                    // throwable is reported instead, and finish is still called.
                    callBack.failed(errorResponse == null ? String.valueOf(throwable) : errorResponse.getString("errorMessage"));
                } catch (JSONException e) {
                    // The trace is printed, and failed is then still called in the next step, so
                    // the caller always gets a message from this override.
                    e.printStackTrace();
                    // String.valueOf turns a null throwable into the text "null" rather than
                    // throwing.
                    callBack.failed(String.valueOf(throwable));
                }
            }
        };

        MyDebugUtils.i(TAG, "获取用户地址信息：" + ApiUrls.ShoppingCart.ADDRESS_BOOKS);
        // A GET with no parameters to the address-book endpoint.
        RequestHandle myClient1 = myClient.get(ApiUrls.ShoppingCart.ADDRESS_BOOKS, mhandler1);

        return myClient1;
    }


    /**
     * 删除地址
     */
    public static RequestHandle delUserAddress(
            long addressId,
            final OnCallBack callBack
    ) {
        AsyncHttpClient myClient = HttpUtil.getClient();
        RequestParams params = new RequestParams();

        // The address id is put as a long and goes out in the query string as its decimal text.
        params.put("id", addressId);
        //json
        BaseJsonHandler myJsonHandler = new BaseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callBack.success(response);
            }

            @Override
            public void onFinish() {
                callBack.finish();
            }
            /**
             * 如果发生错误调动
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                MyDebugUtils.e(TAG, (errorResponse + "  statusCode:" + statusCode), throwable);
                try {
                    // Same fallback as in getUserAddress: the error body's message when present,
                    // otherwise the throwable's text.
                    callBack.failed(errorResponse == null ? String.valueOf(throwable) : errorResponse.getString("errorMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failed(String.valueOf(throwable));
                }
            }
        };

        MyDebugUtils.i(TAG, "删除地址信息：" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.ShoppingCart.DEL_ADDRESS, params));
        RequestHandle myClient1 = myClient.get(ApiUrls.ShoppingCart.DEL_ADDRESS, params, myJsonHandler);
        return myClient1;
    }


    /**
     * 修改或新增用户的地址
     */
    public static RequestHandle addUserAddress(
            long addressId, String receiver, String mobile,String address,int isDefault,
            final OnCallBack callBack
    ) {
        AsyncHttpClient myClient = HttpUtil.getClient();
        RequestParams params=new RequestParams();
        // All five fields go into the form body of the POST below; isDefault is sent as the int it
        // was given, without conversion.
        params.put("address_id",addressId);
        params.put("receiver",receiver);
        params.put("mobile",mobile);
        params.put("address",address);
        params.put("is_default", isDefault);

        //获取json数据handler
        BaseJsonHandler mhandler1 = new BaseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callBack.success(response);
            }
            /**
             * 如果发生错误调动
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                MyDebugUtils.e(TAG, (errorResponse + "  statusCode:" + statusCode), throwable);
                try {
                    callBack.failed(errorResponse == null ? String.valueOf(throwable) : errorResponse.getString("errorMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.failed(String.valueOf(throwable));
                }
            }
            @Override
            public void onFinish() {
                callBack.finish();
            }
        };

        // The logged URL shows the params as a query string, even though the POST below sends them
        // in the request body.
        MyDebugUtils.i(TAG, "修改或新增用户地址：" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.ShoppingCart.SAVE_ADDRESS, params));
        // Saving is the only POST in this class.
        RequestHandle myClient1 = myClient.post(ApiUrls.ShoppingCart.SAVE_ADDRESS,params , mhandler1);

        return myClient1;
    }
}
