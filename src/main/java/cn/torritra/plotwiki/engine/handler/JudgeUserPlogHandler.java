package cn.torritra.plotwiki.engine.handler;

import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.user.UserPlots;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 判断用户范围的请求结果处理 </br>
 */

public class JudgeUserPlogHandler extends BaseJsonHandler {
    private Message msg;
    private Handler mHandler;
    private final static String TAG = "JudgeUserPlogListener";

    /**
     * Reports to the Handler by `what`: IN_RANGE with a UserPlots, NOT_IN_RANGE for outside every plot, GET_RANGE_INFO_FAILED for
     * failure, and JUDGE_FINISH after finishing.
     */
    public JudgeUserPlogHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onStart() {
        super.onStart();
        MyDebugUtils.i(TAG, "onStart");
    }

    @Override
    public void onFinish() {
        super.onFinish();
        msg = mHandler.obtainMessage();
        // Sent after the result message, so receivers can treat JUDGE_FINISH as the end of the exchange.
        msg.what = Constants.JUDGE_FINISH;
        mHandler.sendMessage(msg);
        MyDebugUtils.i(TAG, "--onFinish()->监听结束");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        MyDebugUtils.e(TAG, "--onFailure()->获取信息失败");
        msg = mHandler.obtainMessage();
        msg.what = Constants.GET_RANGE_INFO_FAILED;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        MyDebugUtils.i(TAG, "--onSuccess()->用户的范围信息:" + response);
        msg = mHandler.obtainMessage();
        try {
            if (response.getString("isSuccess").equals("1")) {
                // org.json getBoolean accepts true/false or the strings "true"/"false". Anything
                // else throws.
                Boolean isUser = response.getBoolean("isInConstantPlots");
                if (isUser) {
                    msg.what = Constants.IN_RANGE;
                    // The nested plot is taken as JSON text and mapped by Gson onto UserPlots
                    // field names.
                    String dataString = response.getString("inConstantPlots");
                    Gson gson = new Gson();
                    UserPlots user = gson.fromJson(dataString, UserPlots.class);
                    MyDebugUtils.i(TAG, "最近的小区信息:纬度:" + user.getLat() + "经度" + user.getLng() + "小区id" + user.getPlotID() + "小区名称" + user.getPlotName() + "是否默认" + user.isDefault());
                    msg.obj = user;
                } else {
                    msg.what = Constants.NOT_IN_RANGE;
                }
            } else {
                String errorMessage = response.getString("errorMessage");
                MyDebugUtils.e(TAG, "参数无效,isSuccess=0,可能的原因是是:"+ errorMessage);
                msg.what = Constants.GET_RANGE_INFO_FAILED;
                // Uses the same code GET_RANGE_INFO_FAILED as a network failure, but only this path carries the
                // server's errorMessage in obj.
                msg.obj = errorMessage;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A response that cannot be read is reported below as a failure (GET_RANGE_INFO_FAILED).
            MyDebugUtils.e(TAG, "json解析异常");
            msg.what = Constants.GET_RANGE_INFO_FAILED;
        }

        mHandler.sendMessage(msg);
    }

}
