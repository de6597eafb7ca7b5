/*
 * Sends requests about a user's resident plots through the HttpUtil client, passing the caller's
 * BaseJsonHandler straight into each GET so the caller handles every response and failure. The
 * methods return nothing, so a request can't be cancelled through this class. isUserInRange and
 * selectUserPlotsByID call the same endpoint, one with coordinates and one without. addPlot and
 * setPlotAsDefault share the set-plot endpoint and differ in the params they send.
 */
package cn.torritra.plotwiki.engine;

import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 用户常驻地址信息
 */
public class UserPlotInfo {
    private static final String TAG="UserPlotInfo";

    /**
     * 判断用户的有没有服务范围
     * 返回json
     */
    public static void isUserInRange(String userPlotId, double userLongitude, double userLatitude, BaseJsonHandler mListener){
        RequestParams params=new RequestParams();
        // Coordinates are sent as decimal text; for example longitude 121.47 becomes "lng=121.47".
        params.put("lng",""+userLongitude);
        params.put("lat", "" + userLatitude);

        MyDebugUtils.i("JudgeUserPlogListener","mListener是否为空:"+ (mListener ==null));
        // The request is issued before the URL is logged, so the log line appears after the
        // request has been queued.
        HttpUtil.getClient().get(ApiUrls.USER.SECURITY_USERPLOTS, params, mListener);
        MyDebugUtils.i(TAG, "判断是否在范围内,url为:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_USERPLOTS, params));
    }

    /**
     * 添加常驻小区
     */
    public static void addPlot(BaseJsonHandler mListener, String uid,String plotid,String oldPlotid,boolean isDefualt ) {
        RequestParams params=new RequestParams();
        params.put("userid",uid);
        // Concatenating with an empty string means a null plotid or oldPlotid is sent as the text
        // "null" rather than being left out.
        params.put("plotid",""+plotid);
        params.put("old_plotid",""+oldPlotid);
        // The boolean becomes "1" for true and "0" for false, the same mapping setPlotAsDefault
        // uses.
        if(isDefualt)
            params.put("isdefault","1");
        else
            params.put("isdefault","0");

        MyDebugUtils.i(TAG,"添加常驻小区的url:"+AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_SET_USERPLOT, params));

        HttpUtil.getClient().get(ApiUrls.USER.SECURITY_SET_USERPLOT, params, mListener);
    }

    /**
     * 查询此用户的常驻小区
     */
    public static void selectUserPlotsByID(BaseJsonHandler mListener,String uid){
        MyDebugUtils.i(TAG,"获取用户常驻小区的url:"+ApiUrls.USER.SECURITY_USERPLOTS);
        // A GET with no params, so the request carries no user or plot identifiers.
        HttpUtil.getClient().get(ApiUrls.USER.SECURITY_USERPLOTS, mListener);
    }



    /**
     * 删除常驻楼盘信息
     */
    public static void deletePlot(BaseJsonHandler mListener,String uid,String plotid) {
        RequestParams params=new RequestParams();
        params.put("userid",uid);
        // userid and plotid are put as given, without text conversion.
        params.put("plotid", plotid);
        MyDebugUtils.i(TAG,"删除用户常驻小区的url:"+AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_DEL_USERPLOT, params));
        HttpUtil.getClient().get(ApiUrls.USER.SECURITY_DEL_USERPLOT, params, mListener);
    }

    /**
     * 设置此小区为默认
     */
    public static void setPlotAsDefault(BaseJsonHandler mListener,String plotid, String userId, boolean isDefault){
        RequestParams params=new RequestParams();
        // Only plotid and isdefault are sent, to the same endpoint that addPlot uses with its
        // fuller set of params.
        params.put("plotid", plotid);
        if(isDefault)
            params.put("isdefault", "1");
        else
            params.put("isdefault", "0") ;
        MyDebugUtils.i(TAG, "设置小区的默认的url:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_SET_USERPLOT, params));
        // The caller's handler receives the response directly; nothing is logged on failure in
        // this class.
        HttpUtil.getClient().get(ApiUrls.USER.SECURITY_SET_USERPLOT, params, mListener);
    }
}
