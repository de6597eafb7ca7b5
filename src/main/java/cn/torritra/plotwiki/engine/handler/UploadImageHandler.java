/*
 * Turns a JSON HTTP response into a message on the caller's Handler. onSuccess requires both a
 * success and an error key. When the success flag is true, it converts the whole response with
 * Gson into classType and, if a cache key was given, stores the raw JSON in ACache under that key.
 * The failure callbacks separate connection problems from other errors, and onFinish and onCancel
 * each post their own code, so one request can produce more than one message. The constructor
 * chosen decides whether caching and analytics reporting can happen.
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
 * Reports results to myHandler by what code: LOAD_DATA_SUCCESS parsed object, LOAD_DATA_FAILED failure, LOAD_DATA_FINISH
 * finished, LOAD_DATA_CANCEL cancelled, LOAD_DATA_FAILED_TIMEOUT connection problem.
 */
public class UploadImageHandler extends BaseJsonHandler {
    private static final String TAG = "BaseDataHandler";
    private Handler myHandler;
    private Gson mGson;
    /**
     * Target type for Gson; on success message.obj holds an instance of it.
     */
    private Class<? extends Object> classType;
    private ACache aCache;
    /**
     * Key for caching a successful response; it stays null with the first two constructors, which
     * disables caching.
     */
    private String cacheUrl;
    /**
     * Used by ACache.get and by analytics reporting; null with the two-argument constructor, so
     * error reporting is skipped then.
     */
    private Context mContext;

    /**
     * @param mHandler
     * @param classType 返回对象类型
     */
    public UploadImageHandler(Handler mHandler, Class<? extends Object> classType) {
        this.myHandler = mHandler;
        mGson = new Gson();
        this.classType = classType;
    }

    /**
     * Keeps a Context for error reporting but sets no cache key, so responses are never cached.
     */
    public UploadImageHandler(Context conext, Handler mHandler, Class<? extends Object> classType) {
        this.myHandler = mHandler;
        mGson = new Gson();
        this.classType = classType;
        mContext = conext;
    }


    /**
     * @param mHandler
     * @param classType 返回对象类型
     * @param cacheUrl  缓存的网址
     */
    public UploadImageHandler(Context mContext, Handler mHandler, Class<? extends Object> classType, String cacheUrl) {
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
            // 当返回的数据中无success或error字段
            if (!response.has("success") || !response.has("error")) {
                Message message = myHandler.obtainMessage();
                message.what = Constants.LOAD_DATA_FAILED;
                myHandler.sendMessage(message);
                MyDebugUtils.e(TAG, "数据有误，无isSuccess或errorMessage字段！");
                return;
            }
            // org.json accepts a boolean or the strings "true"/"false" here. Anything else throws,
            // and the catch reports LOAD_DATA_FAILED.
            if (response.getBoolean("success")) {
                Message message = myHandler.obtainMessage();
                message.what = Constants.LOAD_DATA_SUCCESS;
                // 保存返回的网址，刷新缓存
                if (cacheUrl != null) {
                    // Caching runs before conversion, so a response that Gson then fails to
                    // convert is still cached while the receiver gets LOAD_DATA_FAILED.
                    aCache = ACache.get(mContext);
                    aCache.put(cacheUrl, response, 300);
                }
                MyDebugUtils.i(TAG, "返回JSON数据:" + response.toString());
                // Gson maps the full response text, not a nested field, onto classType; keys with
                // no matching field are ignored.
                message.obj = mGson.fromJson(response.toString(), classType);
                myHandler.sendMessage(message);
            } else {
                Message message = myHandler.obtainMessage();
                message.what = Constants.LOAD_DATA_FAILED;
                myHandler.sendMessage(message);
                MyDebugUtils.e(TAG, "onSuccess error:" + response.getString("error"));
            }
        } catch (Exception e) {
            // Any exception in this method, including from caching or conversion, becomes LOAD_DATA_FAILED.
            // It is reported to analytics only when a Context was given.
            MyDebugUtils.e(TAG, "onSuccess ：返回数据解析有误"
                    + response.toString());
            e.printStackTrace();
            Message message = myHandler.obtainMessage();
            message.what = Constants.LOAD_DATA_FAILED;
            myHandler.sendMessage(message);

            if (mContext != null) {
                MobclickAgent.reportError(mContext, e);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e,
                          JSONObject errorResponse) {
        super.onFailure(statusCode, headers, e, errorResponse);
        MyDebugUtils.e(TAG, "错误原因:" + errorResponse, e);

        // 判断网络链接问题
        if ((e instanceof ConnectException)
                || (e instanceof SocketTimeoutException)) {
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
        if (e instanceof ConnectException) {
            myHandler.sendEmptyMessage(Constants.LOAD_DATA_FAILED_TIMEOUT);
            return;
        }

        myHandler.sendEmptyMessage(Constants.LOAD_DATA_FAILED);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Sent in addition to any result code, so receivers should not read it as success or
        // failure.
        myHandler.sendEmptyMessage(Constants.LOAD_DATA_FINISH);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Cancellation has its own code, separate from failure.
        myHandler.sendEmptyMessage(Constants.LOAD_DATA_CANCEL);
    }
}
