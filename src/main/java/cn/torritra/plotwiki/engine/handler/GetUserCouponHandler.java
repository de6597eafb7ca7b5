/*
 * Parses the user's own coupon list and posts the outcome to an Android Handler. onSuccess builds
 * one Coupon per entry of the "myCoupons" array, filling only business name, logo, ids, consume
 * status, titles and the vip and league flags, and sends the reused list in msg.obj. Each callback
 * obtains a fresh Message from the same Handler into the shared msg field before sending it, and
 * onFinish sends LOAD_DATA_FINISH separately from any result.
 */
package cn.torritra.plotwiki.engine.handler;

import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.coupon.Coupon;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the user's coupon list from "myCoupons". The codes match the detail handler: LOAD_DATA_SUCCESS list,
 * NO_COLLECT_INFO none, LOAD_DATA_FAILED failure, LOAD_DATA_FINISH finished.
 */
public class GetUserCouponHandler extends BaseJsonHandler {
    private Handler mHandler;
    private static final String  TAG="GetUserCouponHandler";
    private Message msg;
    /**
     * Shared across calls: every success sends this same object, and the next onSuccess clears and
     * refills it.
     */
    private List<Coupon> tmpListCollection = new ArrayList<>();

    public GetUserCouponHandler(Handler handler) {
        MyDebugUtils.i(TAG, "listener的构造");
        this.mHandler =handler;
    }



    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        MyDebugUtils.e(TAG, " onFailure"+errorResponse+"可能是当前网络状态不好，onFailure",throwable);
        msg = mHandler.obtainMessage();
        msg.what = Constants.LOAD_DATA_FAILED;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFinish() {
        MyDebugUtils.i(TAG, "onFinish");
        msg = mHandler.obtainMessage();
        msg.what = Constants.LOAD_DATA_FINISH;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        msg = mHandler.obtainMessage();
        tmpListCollection.clear();
        try {
            MyDebugUtils.i(TAG, " onSuccess-->"+"接受的数据:" + response);
            // A missing key throws JSONException and is reported as LOAD_DATA_FAILED; the cast
            // expects a JSON string.
            String isSuccess = (String) response.get("isSuccess");

            // Any value other than the string "1" sends nothing from here, leaving only the LOAD_DATA_FINISH
            // from onFinish.
            if (isSuccess.equals("1")) {
                String errorMessage = response.getString("errorMessage");
                // The NO_COLLECT_INFO case depends on this exact errorMessage text; other text
                // falls through to the array.
                if(errorMessage.equals("暂无优惠")){
                    msg.what = Constants.NO_COLLECT_INFO;
                }else {
                    JSONArray listColleciton = (JSONArray) response.get("myCoupons");
                    // An empty "myCoupons" array gives LOAD_DATA_SUCCESS with an empty list.
                    for (int i = 0; i < listColleciton.length(); i++) {
                        // Any missing field in one entry aborts the loop and sends
                        // LOAD_DATA_FAILED with no obj.
                        JSONObject collectionObject = listColleciton.getJSONObject(i);

                        Coupon userCollection = new Coupon();
                        userCollection.setBusiness_name(collectionObject.getString("business_name"));
                        String logoUrl = collectionObject.getString("logo");
                        // Narrowed from long, so an id of 2147483648 is stored as -2147483648.
                        userCollection.setCoupon_id((int) collectionObject.getLong("coupon_id"));
                        userCollection.setConsume_status(collectionObject.getString("consume_status"));
                        userCollection.setSub_title(collectionObject.getString("sub_title"));
                        userCollection.setTitle(collectionObject.getString("title"));
                        userCollection.setIsvip(collectionObject.getInt("is_vip"));
                        userCollection.setBusiness_id(collectionObject.getInt("business_id"));
                        userCollection.setIs_league(collectionObject.getInt("is_league"));

                        if (logoUrl != null && !logoUrl.equals("")) {
                            userCollection.setLogo(logoUrl);
                        } else {
                            userCollection.setLogo("");
                        }
                        tmpListCollection.add(userCollection);
                    }
                    msg.what = Constants.LOAD_DATA_SUCCESS;
                    msg.obj =tmpListCollection;
                }

                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            // msg was obtained at the top, so the failure reuses it; obj is left unset on this
            // path.
            e.printStackTrace();
            MyDebugUtils.e(TAG, "json转换失败,请验证数据格式");
            msg.what = Constants.LOAD_DATA_FAILED;
            mHandler.sendMessage(msg);
        }
    }

}
