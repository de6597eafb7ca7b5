/*
 * Turns a JSON HTTP result into messages on the caller's android Handler. Each response yields one
 * result message: success with a Gson-parsed object, or failure with text. onFinish then sends a
 * separate LOAD_DATA_FINISH message. Callers switch on what and, on LOAD_DATA_SUCCESS, cast obj to
 * the classType given at construction.
 */
package cn.torritra.plotwiki.engine.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 只关心成功与否的请求：isSuccess为"1"时发131074(obj=解析结果)，
 * 否则发131075(obj=失败原因文字)，结束时发131076。
 */
public class BaseBooleanHandler extends BaseJsonHandler {
    private static final String TAG = "BaseBooleanHandler";
    private Handler myHandler;
    private Gson mGson;
    /**
     * Target type for Gson; the whole response JSON, not a nested field, is mapped onto it.
     */
    private Class<? extends Object> classType;

    public BaseBooleanHandler(Context context, Handler mHandler, Class<? extends Object> classType) {
        this.myHandler = mHandler;
        this.classType = classType;
        mGson = new Gson();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        MyDebugUtils.i(TAG, "返回JSON数据:" + response);
        // obtainMessage takes a pooled Message already targeted at myHandler, and it is sent once
        // below.
        Message message = myHandler.obtainMessage();
        try {
            if ("1".equals(response.optString("isSuccess"))) {
                message.what = Constants.LOAD_DATA_SUCCESS;
                message.obj = mGson.fromJson(response.toString(), classType);
            } else {
                message.what = Constants.LOAD_DATA_FAILED;
                message.obj = response.optString("errorMessage", "提交失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyDebugUtils.e(TAG, "返回数据解析有误:" + response);
            message.what = Constants.LOAD_DATA_FAILED;
            message.obj = "返回数据有误";
        }
        myHandler.sendMessage(message);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, e, errorResponse);
        MyDebugUtils.e(TAG, "错误原因:" + errorResponse, e);
        // Example: HTTP 500 with {"errorMessage":"x"} sends a failure with "x"; a null body sends
        // the network hint instead.
        sendFailure(errorResponse != null ? errorResponse.optString("errorMessage", null) : null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
        super.onFailure(statusCode, headers, responseString, e);
        MyDebugUtils.e(TAG, "错误原因:" + responseString, e);
        sendFailure(null);
    }

    private void sendFailure(String reason) {
        Message message = myHandler.obtainMessage();
        message.what = Constants.LOAD_DATA_FAILED;
        message.obj = reason != null ? reason : "网络连接失败,请检查您的网络";
        myHandler.sendMessage(message);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Sent as an empty message, so it carries only the what code and no obj.
        myHandler.sendEmptyMessage(Constants.LOAD_DATA_FINISH);
    }
}
