/*
 * Static wrappers for the order endpoints; each builds RequestParams, logs the full URL and sends
 * through the shared HttpUtil client. The list and detail calls pass the caller's BaseJsonHandler
 * straight through. cancelOrder and both generateOrder overloads wrap an OnCallBack in their own
 * handler, which maps a JSON success to success() and completion to finish(). Every method returns
 * the RequestHandle, which the caller can use to cancel the request.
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

public class OrderEngine {
    private static final String TAG = "OrderEngine";


    /**
     * 获取订单列表接口：
     * @param page
     * @return
     */
    public static RequestHandle getOrderList(int page, BaseJsonHandler jsonHandler){
        AsyncHttpClient client = HttpUtil.getClient();

        RequestParams params = new RequestParams();
        params.put("page", page);
        MyDebugUtils.i(TAG, "获取订单列表的url:  " + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Order.ORDER_LIST, params));
        // The reply reaches jsonHandler unchanged; this class does no parsing of the order list.
        return client.get(ApiUrls.Order.ORDER_LIST, params, jsonHandler);
    }

    /**
     *获取订单详情
     * @param id 订单id
     * @return
     */
    public static RequestHandle getOrderDetail(long id, BaseJsonHandler jsonHandler){
        AsyncHttpClient client = HttpUtil.getClient();

        RequestParams params = new RequestParams();
        params.put("id", id);
        MyDebugUtils.i(TAG, "获取订单详情：" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Order.ORDER_DETAIL, params));
        return client.get(ApiUrls.Order.ORDER_DETAIL, params, jsonHandler);
    }

    /**
     * 取消订单
      * @param onCallBack
     * @return
     */
    public static RequestHandle cancelOrder(long id, final OnCallBack onCallBack){
        AsyncHttpClient client = HttpUtil.getClient();

        RequestParams params = new RequestParams();
        params.put("id", id);
        MyDebugUtils.i(TAG, "取消订单：" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Order.ORDER_CANCEL, params));
        // Cancelling is a plain GET that carries only the order id.
        return client.get(ApiUrls.Order.ORDER_CANCEL, params, new BaseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                onCallBack.success(response);
            }

            @Override
            public void onFinish() {
                onCallBack.finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                MyDebugUtils.e(TAG, errorResponse + "  statusCode:" + statusCode, throwable);

                // With no JSON error body, failed() is skipped. If errorMessage is missing,
                // getString throws and the exception is only printed. In both cases the caller
                // gets finish() without success() or failed().
                if (errorResponse == null) {
                    return;
                }
                try {
                    onCallBack.failed(errorResponse.getString("errorMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 生成订单,这里使用的是post请求
     */
    public static RequestHandle generateOrder(
			long bid,
			int cartType,
			long addressId,
			String payType,
			String invoiceTitle,
			String invoiceBody,
			String memoForShop,
			final OnCallBack onCallBack){

        AsyncHttpClient client = HttpUtil.getClient();

		RequestParams params = new RequestParams();
		params.put("bid", bid);
		params.put("cart_type", cartType);
		params.put("address_id", addressId);
		params.put("pay_type", payType);
		params.put("invoice_title", invoiceTitle);
		params.put("invoice_body", invoiceBody);
		params.put("memoforshop", memoForShop);

        MyDebugUtils.i(TAG, "生成订单:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Order.ORDER_SUBMIT_ORDER, params));

        // The parameters go in the POST body; the logged URL just shows the same values rendered
        // as a query string.
        return client.post(ApiUrls.Order.ORDER_SUBMIT_ORDER,params, new BaseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                onCallBack.success(response);
            }

            @Override
            public void onFinish() {
                onCallBack.finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // This overload only logs a failure, so the caller sees finish() with neither
                // success() nor failed(). The short overload below also passes on errorMessage.
                MyDebugUtils.e(TAG, errorResponse + "  statusCode:" + statusCode, throwable);
            }
        });
    }

	/**
	 * 生成无地址无发票信息的订单
	 * @param bid
	 * @param cartType
	 * @param onCallBack
	 * @return
	 */
	public static RequestHandle generateOrder(long bid, int cartType, final OnCallBack onCallBack){
		// Uses the same endpoint and POST as the long overload but sends only bid and cart_type;
		// its failure handling matches cancelOrder.
		AsyncHttpClient client = HttpUtil.getClient();

		RequestParams params = new RequestParams();
		params.put("bid", bid);
		params.put("cart_type", cartType);

		MyDebugUtils.i(TAG, "生成订单:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Order.ORDER_SUBMIT_ORDER, params));

		return client.post(ApiUrls.Order.ORDER_SUBMIT_ORDER, params, new BaseJsonHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				onCallBack.success(response);
			}

			@Override
			public void onFinish() {
				onCallBack.finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				MyDebugUtils.e(TAG, errorResponse + "  statusCode:" + statusCode, throwable);

				if (errorResponse == null) {
					return;
				}
				try {
					onCallBack.failed(errorResponse.getString("errorMessage"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

    /**
     * success() receives the parsed JSON reply, failed() receives the server's errorMessage text,
     * and finish() runs after either outcome, including failures that reach neither of the other
     * two.
     */
    public interface OnCallBack {
        void success(JSONObject response);
        void finish();
        void failed(String erroMsg);
    }
}
