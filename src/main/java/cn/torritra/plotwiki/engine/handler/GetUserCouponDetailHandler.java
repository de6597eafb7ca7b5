/*
 * Parses a coupon detail response and posts the outcome to an Android Handler as Message.what
 * codes. onSuccess walks the "coupon" array, builds one Coupon per entry with address, currency,
 * dates, description, logo and url, collects them in a single reused list, and sends that list in
 * msg.obj. Every callback obtains its Message from the same Handler and stores it in the shared
 * msg field, so the receiver handles every result on that Handler's thread. onFinish adds its own
 * message, so a receiver sees LOAD_DATA_FINISH besides any result message.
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
 * Turns the coupon detail response into Coupon objects and reports to the Handler by `what`.
 * LOAD_DATA_SUCCESS carries the list, NO_COLLECT_INFO means the server reports no coupons, LOAD_DATA_FAILED means a network or parse
 * failure, and LOAD_DATA_FINISH is sent when the request finishes.
 */
public class GetUserCouponDetailHandler extends BaseJsonHandler {
    /**
     * Target of every message; each callback dereferences it, so it must be non-null.
     */
    private Handler mHandler;
    private static final String  TAG="GetUserCouponDetailHandler";
    /**
     * Overwritten by each callback with a freshly obtained message before that message is sent.
     */
    private Message msg;
    /**
     * The same list object is sent as msg.obj on every success, so the receiver holds a reference
     * that the next onSuccess clears and refills.
     */
    private List<Coupon> tmpListCollection = new ArrayList<>();

    public GetUserCouponDetailHandler(Handler handler) {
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

        // Obtained before parsing so the catch block can still send a LOAD_DATA_FAILED on the same message.
        msg = mHandler.obtainMessage();
        // Clearing here means each success message lists only the current response's coupons.
        tmpListCollection.clear();
        try {
            MyDebugUtils.i(TAG, " onSuccess-->"+"接受的数据:" + response);
            // get throws JSONException when the key is absent, which the catch reports as
            // LOAD_DATA_FAILED; the cast expects the value as a JSON string.
            String isSuccess = (String) response.get("isSuccess");

            // Only the string "1" counts as success. For any other value this method sends
            // nothing, and the UI hears only the LOAD_DATA_FINISH from onFinish.
            if (isSuccess.equals("1")) {
                String errorMessage = response.getString("errorMessage");
                // Only this exact errorMessage text selects NO_COLLECT_INFO; any other text, even
                // an error, goes on to read the "coupon" array.
                if(errorMessage.equals("暂无优惠")){
                    msg.what = Constants.NO_COLLECT_INFO;
                }else {
                    JSONArray listColleciton = (JSONArray) response.get("coupon");
                    // An empty array still yields LOAD_DATA_SUCCESS, with an empty list, not
                    // NO_COLLECT_INFO.
                    for (int i = 0; i < listColleciton.length(); i++) {
                        // Each field below is required: one missing key throws, abandons the whole
                        // list and sends LOAD_DATA_FAILED without obj.
                        JSONObject collectionObject = listColleciton.getJSONObject(i);

                        Coupon userCollection = new Coupon();
                        String logoUrl = collectionObject.getString("logo");
                        String url = collectionObject.getString("url");
                        userCollection.setAddress(collectionObject.getString("address"));
                        userCollection.setCurrency(collectionObject.getInt("currency"));
                        userCollection.setBusiness_name(collectionObject.getString("business_name"));
                        // The long is narrowed to int, so ids above Integer.MAX_VALUE wrap; for
                        // example 2147483648 becomes -2147483648.
                        userCollection.setCoupon_id((int) collectionObject.getLong("coupon_id"));
                        userCollection.setConsume_status(collectionObject.getString("consume_status"));
                        userCollection.setSub_title(collectionObject.getString("sub_title"));
                        userCollection.setTitle(collectionObject.getString("title"));
                        userCollection.setIsvip(collectionObject.getInt("is_vip"));
                        userCollection.setBusiness_id(collectionObject.getInt("business_id"));
                        userCollection.setIs_league(collectionObject.getInt("is_league"));
                        userCollection.setStart_date(collectionObject.getString("start_date"));
                        userCollection.setExpired_date(collectionObject.getString("expired_date"));
                        userCollection.setDescribe(collectionObject.getString("describe"));

                        if (logoUrl != null && !logoUrl.equals("")) {
                            MyDebugUtils.i("logo--------------->",logoUrl);
                            userCollection.setLogo(logoUrl);
                        } else {
                            userCollection.setLogo("");
                        }
                        if (logoUrl != null && !url.equals("") ) {
                            MyDebugUtils.i("url--------------->",url);
                            userCollection.setUrl(url);
                        } else {
                            userCollection.setUrl("");
                        }
                        tmpListCollection.add(userCollection);
                    }
                    msg.what = Constants.LOAD_DATA_SUCCESS;
                    msg.obj =tmpListCollection;
                }

                // One send covers both the NO_COLLECT_INFO and the LOAD_DATA_SUCCESS outcome.
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyDebugUtils.e(TAG, "json转换失败,请验证数据格式");
            msg.what = Constants.LOAD_DATA_FAILED;
            mHandler.sendMessage(msg);
        }
    }

}
