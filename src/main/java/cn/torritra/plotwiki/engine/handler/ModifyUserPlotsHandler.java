/*
 * Turns the response of a plot modification request into MODIFY_PLOT_* messages for an Android
 * Handler, judging success only by the isSuccess field. Each callback obtains its own local
 * Message, so no message object is shared between calls.
 */
package cn.torritra.plotwiki.engine.handler;

import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 删除、更新用户小区的监听 </br>
 */
public class ModifyUserPlotsHandler extends BaseJsonHandler {
    /**
     * Reports to the Handler by `what`: MODIFY_PLOT_SUCCESS for success, MODIFY_PLOT_FAILED for failure, MODIFY_PLOT_FINISH when finished.
     */
    private static final String TAG = "ModifyUserPlotsListener";
    private Handler mHandler;

    public ModifyUserPlotsHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        MyDebugUtils.i(TAG, "onSuccess" + response);

        try {
            // equals is called on the raw Object, so only a JSON string "1" matches; a numeric 1
            // arrives as an Integer and counts as failure. A missing key throws and goes to the
            // catch.
            if (response.get("isSuccess").equals("1")) {
                Message message = mHandler.obtainMessage();
                message.what = Constants.MODIFY_PLOT_SUCCESS;
                mHandler.sendMessage(message);
            } else {
                Message message = mHandler.obtainMessage();
                message.what = Constants.MODIFY_PLOT_FAILED;
                // obj is whatever value errorMessage holds; a missing errorMessage throws and the
                // catch sends the failure without obj.
                message.obj = response.get("errorMessage");
                mHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            // A malformed response is reported to the UI as a failure.
            e.printStackTrace();
            Message message = mHandler.obtainMessage();
            message.what = Constants.MODIFY_PLOT_FAILED;
            mHandler.sendMessage(message);
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        throwable.printStackTrace();
        MyDebugUtils.e(TAG, "处理失败" + errorResponse);
        Message message = mHandler.obtainMessage();
        message.what = Constants.MODIFY_PLOT_FAILED;
        // Here obj is the error body JSONObject rather than the errorMessage value sent by
        // onSuccess, so receivers can see two obj types for MODIFY_PLOT_FAILED.
        message.obj = errorResponse;
        mHandler.sendMessage(message);

    }

    @Override
    public void onFinish() {
        super.onFinish();
        MyDebugUtils.i(TAG, "onFinish");
        Message message = mHandler.obtainMessage();
        message.what = Constants.MODIFY_PLOT_FINISH;
        mHandler.sendMessage(message);
    }
}
