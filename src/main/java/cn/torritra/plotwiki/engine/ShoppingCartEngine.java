/*
 * Sends shopping-cart requests (list, update, add, delete, clear and settle) through the client
 * from HttpUtil and relays the results to the caller. Each static method builds its RequestParams
 * where needed, logs the URL, issues a GET and returns the RequestHandle so the caller can track
 * or cancel the request. The callback-based methods wrap an OnCallBack in an anonymous
 * BaseJsonHandler. Its onSuccess passes the parsed JSON to success, its onFinish passes through to
 * finish, and its onFailure passes the server's "errorMessage" to failed when an error body
 * exists. One overload instead hands the response to an Android Handler through BaseDataHandler,
 * typed to ShoppingCartResponse.
 */
package cn.torritra.plotwiki.engine;

import android.os.Handler;

import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartResponse;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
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
 * 购物车的相关类
 */
public class ShoppingCartEngine {
    /**
     * Log tag shared by every log line in this class, including those written from inside the
     * anonymous handlers.
     */
    private static final String TAG = "ShoppingCartEngine";

    /**
     * Receives the outcome of a cart request; each method here calls it from the handler
     * callbacks, never directly.
     */
    public interface OnCallBack {

        /**
         * Forwarded from the handler's onFinish, so callers can end loading states here even when
         * failed was never called.
         */
        void finish();

        void success(JSONObject jsonObject);

        /**
         * Receives only the server's "errorMessage" text; in this class it is skipped when the
         * error body is null or lacks that key.
         */
        void failed(String msg);

    }

    /**
     * 获取用户购物车信息
     */
    public static RequestHandle getShoppingcartList(Handler mhandler) {

        // The client is fetched from HttpUtil on every call; no client or handler is kept between
        // requests.
        AsyncHttpClient myClient = HttpUtil.getClient();
        MyDebugUtils.i(TAG, "获取购物车的链接：" + ApiUrls.ShoppingCart.SHOPPINGCART_LIST);
        //获取json数据handler
        BaseDataHandler mhandler1 = new BaseDataHandler(mhandler, ShoppingCartResponse.class);
        // BaseDataHandler gets the caller's Handler and ShoppingCartResponse.class, so how the
        // result reaches the Handler is decided there, not here.
        RequestHandle myClient1 = myClient.get(ApiUrls.ShoppingCart.SHOPPINGCART_LIST, mhandler1);
        // The handle is the only way for the caller to cancel this request later.
        return myClient1;
    }

    /**
     * 获取用户购物车信息
     */
    public static RequestHandle getShoppingcartList(final OnCallBack callBack) {
        // Same endpoint as the Handler overload, but the result is delivered through OnCallBack
        // instead.
        AsyncHttpClient myClient = HttpUtil.getClient();
        MyDebugUtils.i(TAG, "获取购物车的链接：" + ApiUrls.ShoppingCart.SHOPPINGCART_LIST);
        //获取json数据handler
        BaseJsonHandler mhandler1 = new BaseJsonHandler() {
            // Only onSuccess and onFinish are overridden here, so a failed list request never
            // calls callBack.failed; finish is the only signal the caller gets.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callBack.success(response);
            }

            @Override
            public void onFinish() {
                callBack.finish();
            }
        };

        // A plain GET with no parameters.
        RequestHandle myClient1 = myClient.get(ApiUrls.ShoppingCart.SHOPPINGCART_LIST, mhandler1);
        return myClient1;
    }


    /**
     * 更新购物车信息
     *
     * @param id
     * @param quantity
     */
    public static RequestHandle updateShoppingCart(
            long id, int quantity,
            final OnCallBack callBack
    ) {
        AsyncHttpClient myClient = HttpUtil.getClient();
        // Params become the query string of the GET; for example id 42 and quantity 3 give
        // "id=42&quantity=3".
        RequestParams params = new RequestParams();
        // id is sent as its decimal text, so the query value is the same as if the long had been
        // passed directly.
        params.put("id", "" + id);
        params.put("quantity", quantity);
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
                // The failure is logged before the null check, so even a failure with no JSON body
                // leaves a log entry.
                MyDebugUtils.e(TAG, (errorResponse + "  statusCode:" + statusCode), throwable);

                // With no error body, failed is not called and only finish reaches the caller.
                if (errorResponse == null) return;
                try {
                    // Throws JSONException when the body has no "errorMessage" key; the catch
                    // below then swallows it, so failed is not called in that case either.
                    callBack.failed(errorResponse.getString("errorMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        // getUrlWithQueryString only builds the full URL for the log; the request below assembles
        // its own URL from the same params.
        MyDebugUtils.i(TAG, "更新链接" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.ShoppingCart.UPDATE_SHOPPINGCART, params));
        // The update goes out as a GET with id and quantity in the query string.
        RequestHandle myClient1 = myClient.get(ApiUrls.ShoppingCart.UPDATE_SHOPPINGCART, params, myJsonHandler);
        return myClient1;
    }

    /**
     * 将产品添加到购物车
     *
     * @param id
     * @param quantity
     * @param goodsType 商品类型
     * @return
     */
    public static RequestHandle addProductToShoppingCart(
            long id, int quantity,
            int goodsType,
            final OnCallBack callBack
    ) {
        AsyncHttpClient myClient = HttpUtil.getClient();
        RequestParams params = new RequestParams();
        // Here id is put as a long rather than as text, which gives the same decimal value in the
        // query string.
        params.put("id", id);
        params.put("quantity", quantity);
        // The goods type is sent under the name "cart_type", the same name settlement uses.
        params.put("cart_type", goodsType);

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
                // Same failure handling as updateShoppingCart: log, skip on a null body, and
                // forward "errorMessage" when it can be read.
                MyDebugUtils.e(TAG, (errorResponse + "  statusCode:" + statusCode), throwable);
                if (errorResponse == null) return;
                try {
                    callBack.failed(errorResponse.getString("errorMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        MyDebugUtils.i(TAG, "添加购物车的请求" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.ShoppingCart.SECURITY_ADD_SHOPPINGCART, params));

        // Sends id, quantity and cart_type as a GET to the add endpoint.
        RequestHandle myClient1 = myClient.get(ApiUrls.ShoppingCart.SECURITY_ADD_SHOPPINGCART, params, myJsonHandler);
        return myClient1;
    }


    /**
     * 删除购物车的产品
     *
     * @param id
     * @return
     */
    public static RequestHandle deleteShoppingCart(
            long id,
            final OnCallBack callBack
    ) {
        AsyncHttpClient myClient = HttpUtil.getClient();
        RequestParams params = new RequestParams();
        // Only the cart item id is sent; quantity plays no part in deletion.
        params.put("id", "" + id);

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
                // Failure handling matches the other cart requests, so a body without
                // "errorMessage" produces no failed call.
                MyDebugUtils.e(TAG, (errorResponse + "  statusCode:" + statusCode), throwable);
                if (errorResponse == null) return;
                try {
                    callBack.failed(errorResponse.getString("errorMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        MyDebugUtils.i(TAG, "删除请求" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.ShoppingCart.DELETE_SHOPPINGCART, params));
        // The delete is a GET with the id in the query string.
        RequestHandle myClient1 = myClient.get(ApiUrls.ShoppingCart.DELETE_SHOPPINGCART, params, myJsonHandler);
        return myClient1;
    }

    /**
     * 清空购物车
     *
     * @return
     */
    public static RequestHandle cleanShoppingCart(
            final OnCallBack callBack
    ) {

        // No RequestParams are built, so the clear request carries no query string.
        AsyncHttpClient myClient = HttpUtil.getClient();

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
                if (errorResponse == null) return;
                try {
                    callBack.failed(errorResponse.getString("errorMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        MyDebugUtils.i(TAG, "清空购物车请求：" + ApiUrls.ShoppingCart.CLEAN_SHOPCART);
        // Uses the two-argument get because there are no params to send.
        RequestHandle myClient1 = myClient.get(ApiUrls.ShoppingCart.CLEAN_SHOPCART, myJsonHandler);
        return myClient1;
    }


    /**
     * 结算
     * @param bid 商品id
     * @param cartType 类型
     * @return
     */
    public static RequestHandle settlement(
            long bid, int cartType,
            final ShoppingCartEngine.OnCallBack callBack
    ){
        AsyncHttpClient myClient = HttpUtil.getClient();
        RequestParams params=new RequestParams();
        // bid and cartType are both converted to text; for example bid 7 and type 2 give
        // "bid=7&cart_type=2".
        params.put("bid",""+bid);
        params.put("cart_type",""+cartType);

        //json
        BaseJsonHandler myJsonHandler = new BaseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callBack.success(response);
            }
            /**
             * 如果发生错误调动
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Same failure path as the other callback methods; the order in which the three
                // overrides are declared has no effect.
                MyDebugUtils.e(TAG, (errorResponse + "  statusCode:" + statusCode), throwable);
                if (errorResponse == null) return;
                try {
                    callBack.failed(errorResponse.getString("errorMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFinish() {
                callBack.finish();
            }
        };


        MyDebugUtils.i(TAG,"列出结算列表:"+AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.ShoppingCart.SETTLEMENT,params));

        // Settlement, like every request in this class, is a GET.
        RequestHandle myClient1 = myClient.get(ApiUrls.ShoppingCart.SETTLEMENT,params,myJsonHandler);
        return myClient1;
    }

}
