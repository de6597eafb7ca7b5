package cn.torritra.plotwiki.engine.handler;

import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.user.UserPlots;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:获取用户的小区信息
 */
public class GetUserPlotHandler extends BaseJsonHandler {
    private static final String TAG="GetPlotListListener";
    /**
     * One list instance is reused across responses and cleared at the start of each onSuccess.
     */
    private List<UserPlots> listPlotsInfo ;
    private Message msg;
    private Handler mHandler;
    public GetUserPlotHandler(Handler handler) {
        this.mHandler = handler;
        listPlotsInfo =new ArrayList<UserPlots>();
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        msg=mHandler.obtainMessage();
        MyDebugUtils.e( TAG," onFailure"+errorResponse);
        // SELECT_PLOT_FAILED is used both here and for a parse error, so the UI cannot tell the two apart.
        msg.what= Constants.SELECT_PLOT_FAILED;
        mHandler.sendMessage(msg);
        MyDebugUtils.e(TAG, "onFailure,数据加载失败");
    }



    @Override
    public void onFinish() {
        msg = mHandler.obtainMessage();
        // SELECT_PLOT_FINISH marks the end of the request, after either SELECT_PLOT_SUCCESS or SELECT_PLOT_FAILED has been sent.
        msg.what= Constants.SELECT_PLOT_FINISH;
        mHandler.sendMessage(msg);
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        msg = mHandler.obtainMessage();
        listPlotsInfo.clear();
        try {
            MyDebugUtils.i(TAG, "--onSuccess->" +response);
            // No isSuccess check is made here. A missing "plotList" throws JSONException and is
            // reported as SELECT_PLOT_FAILED.
            JSONArray listPlots = (JSONArray) response.get("plotList");
            for (int i = 0; i < listPlots.length(); i++) {
                UserPlots user = new UserPlots();
                JSONObject addressArr = listPlots.getJSONObject(i);
                long plotID = addressArr.getLong("plotID");
                user.setLat(addressArr.getDouble("lat"));
                user.setLng(addressArr.getDouble("lng"));
                user.setPlotName(addressArr.getString("plotName"));
                // plotID is read as long and narrowed to int; values above Integer.MAX_VALUE wrap.
                user.setPlotID((int) plotID);
                user.setDefault(addressArr.getBoolean("isDefault"));
                listPlotsInfo.add(user);
            }
            msg.what = Constants.SELECT_PLOT_SUCCESS;
            msg.obj = listPlotsInfo;
        }catch (JSONException e) {

            e.printStackTrace();
            MyDebugUtils.e(TAG, "--onSuccess->json解析错误");
            // obj is not set because it is assigned only after the loop finishes.
            msg.what = Constants.SELECT_PLOT_FAILED;
        }
        // Exactly one result message, SELECT_PLOT_SUCCESS or SELECT_PLOT_FAILED, is sent per onSuccess.
        mHandler.sendMessage(msg);
    }
}
