/*
 * Turns the JSON callbacks of the async HTTP client into Message codes on one Handler. A reply
 * carrying both isSuccess and errorMessage is parsed with Gson into classType; when isSuccess is
 * "1" the message is a success, and otherwise it is a failure that still carries the parsed
 * object. A successful reply is also stored in ACache for CACHE_TIME seconds, but only when both a
 * context and cacheUrl were passed in. Transport errors are sorted into connection/timeout
 * failures and other failures, and finish and cancel events are forwarded as their own codes.
 */
package cn.torritra.plotwiki.engine.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

/**
 * 用Gson把返回的JSON解析成classType，再发给myHandler：
 * LOAD_DATA_SUCCESS 成功(obj=解析结果)，LOAD_DATA_FAILED 失败(isSuccess不为"1"时obj=解析结果，其他失败obj为空)，
 * LOAD_DATA_FINISH 结束，LOAD_DATA_CANCEL 取消，LOAD_DATA_FAILED_TIMEOUT 网络连接问题。
 */
public class BaseDataHandler extends BaseJsonHandler {
    private static final String TAG = "BaseDataHandler";
    /** 缓存保存时间(秒) */
    private static final int CACHE_TIME = 300;
    /**
     * Receives every message this class sends; no callback checks it for null, so each constructor
     * must be given a real Handler.
     */
    private Handler myHandler;
    private Gson mGson;
    /**
     * Gson target type, used both for success replies and for replies whose isSuccess is not "1".
     */
    private Class<? extends Object> classType;
    /**
     * Fetched again on each cached success rather than at construction.
     */
    private ACache aCache;
    /**
     * Cache key; while it is null nothing is cached.
     */
    private String cacheUrl;
    private Context mContext;

    /**
     * @param mHandler
     * @param classType 返回对象类型
     */
    public BaseDataHandler(Handler mHandler, Class<? extends Object> classType) {
        this.myHandler = mHandler;
        mGson = new Gson();
        this.classType = classType;
    }

    /**
     * Keeps the context for error reporting only; cacheUrl stays null here, so replies are not
     * cached.
     */
    public BaseDataHandler(Context context, Handler mHandler, Class<? extends Object> classType) {
        this.myHandler = mHandler;
        mGson = new Gson();
        this.classType = classType;
        mContext = context;
    }

    /**
     * @param mHandler
     * @param classType 返回对象类型
     * @param cacheUrl  缓存的网址(ACache的key)
     */
    public BaseDataHandler(Context mContext, Handler mHandler, Class<? extends Object> classType, String cacheUrl) {
        this.myHandler = mHandler;
        mGson = new Gson();
        this.classType = classType;
        this.mContext = mContext;
        this.cacheUrl = cacheUrl;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            // 当返回的数据中无isSuccess或errorMessage字段
            if (!response.has("isSuccess") || !response.has("errorMessage")) {
                // This failure carries no obj, so the receiver cannot tell it apart from a parse
                // failure in the catch block.
                Message message = myHandler.obtainMessage();
                message.what = Constants.LOAD_DATA_FAILED;
                myHandler.sendMessage(message);
                MyDebugUtils.e(TAG, "数据有误，无isSuccess或errorMessage字段！");
                return;
            }
            if ("1".equals(response.getString("isSuccess"))) {
                Message message = myHandler.obtainMessage();
                message.what = Constants.LOAD_DATA_SUCCESS;
                // 保存返回的网址，刷新缓存
                if (cacheUrl != null && mContext != null) {
                    // The reply is cached before Gson parses it, so a reply that then fails to
                    // parse is still stored and the catch block sends a failure.
                    aCache = ACache.get(mContext);
                    aCache.put(cacheUrl, response, CACHE_TIME);
                }
                MyDebugUtils.i(TAG, "返回JSON数据:" + response.toString());
                message.obj = mGson.fromJson(response.toString(), classType);
                myHandler.sendMessage(message);
            } else {
                Message message = myHandler.obtainMessage();
                message.what = Constants.LOAD_DATA_FAILED;
                // Failure replies are parsed into the same classType, so the receiver can read the
                // server's fields from obj.
                message.obj = mGson.fromJson(response.toString(), classType);
                myHandler.sendMessage(message);
                MyDebugUtils.e(TAG, "onSuccess error:" + response.getString("errorMessage"));
            }
        } catch (Exception e) {
            // Catches JSONException from getString as well as any Gson parsing error; the failure
            // message it sends has no obj.
            MyDebugUtils.e(TAG, "onSuccess ：返回数据解析有误" + response);
            e.printStackTrace();
            Message message = myHandler.obtainMessage();
            message.what = Constants.LOAD_DATA_FAILED;
            myHandler.sendMessage(message);

            // Errors are reported to Umeng only when a context was supplied; the two-argument
            // constructor never reports.
            if (mContext != null) {
                MobclickAgent.reportError(mContext, e);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e,
                          JSONObject errorResponse) {
        // This overload receives an error body that parsed as JSON; the other receives the raw
        // string. Both sort errors the same way.
        super.onFailure(statusCode, headers, e, errorResponse);
        MyDebugUtils.e(TAG, "错误原因:" + errorResponse, e);

        // 判断网络链接问题
        if ((e instanceof ConnectException)
                || (e instanceof SocketTimeoutException)) {
            // ConnectException and SocketTimeoutException get their own code so callers can show a
            // network message; every other error falls through to the generic failure.
            myHandler.sendEmptyMessage(Constants.LOAD_DATA_FAILED_TIMEOUT);
            return;
        }

        myHandler.sendEmptyMessage(Constants.LOAD_DATA_FAILED);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable e) {
        super.onFailure(statusCode, headers, responseString, e);
        MyDebugUtils.e(TAG, "错误原因:" + responseString, e);

        // 判断网络链接问题
        if ((e instanceof ConnectException)
                || (e instanceof SocketTimeoutException)) {
            myHandler.sendEmptyMessage(Constants.LOAD_DATA_FAILED_TIMEOUT);
            return;
        }

        myHandler.sendEmptyMessage(Constants.LOAD_DATA_FAILED);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Sent as a separate message, so a receiver sees this code in addition to the result
        // message.
        myHandler.sendEmptyMessage(Constants.LOAD_DATA_FINISH);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // A cancelled request is reported with its own code, separate from the failure codes.
        myHandler.sendEmptyMessage(Constants.LOAD_DATA_CANCEL);
    }
}
