/*
 * Handles the login response and shares its result two ways: through static UserLoginInfo fields
 * and through a message to an Android Handler. onSuccess reads isSuccess, converts the "user"
 * object with Gson, refreshes the plot list and logs the cookies in the application's cookie
 * store. The static flag is settled before any result message goes out, so receivers read a
 * current value. Each failure path, network or JSON, clears the flag.
 */
package cn.torritra.plotwiki.engine.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.user.UserContent;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserPlots;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 自定义的登录监听 </br>
 */
public class MyLoginHandler extends BaseJsonHandler {
    /**
     * Reports login to the Handler by `what`: LoginSuccess with the UserContent, LoginFailed with a failure text, and
     * LoginFinish when finished. It also updates UserLoginInfo.isLoginState and
     * UserLoginInfo.plotList.
     */
    private static String TAG = "MyLoginHandler";
    private Handler mHandler;
    /**
     * Holds the last UserContent parsed by onSuccess; it is what LoginSuccess carries.
     */
    private UserContent user;

    /**
     * Only the handler is kept. The failure and success paths tolerate a null handler by logging
     * instead of sending.
     */
    public MyLoginHandler(Context context, Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        //网络问题
        throwable.printStackTrace();
        // The static login flag is cleared before notifying, so receivers of LoginFailed already see
        // false.
        UserLoginInfo.isLoginState = false;
        MyDebugUtils.e(TAG, "--->onFailure(连接服务器失败):" + errorResponse+"登录状态:"+ UserLoginInfo.isLoginState);
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = Constants.LoginFailed;
            try {
                // A null body sends obj null. A body without errorMessage throws, which is caught
                // here, so the message still goes out, with obj null.
                message.obj = errorResponse == null ? null : (String) errorResponse.get("errorMessage");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mHandler.sendMessage(message);
        } else {
            MyDebugUtils.e(TAG, "监听类中不存在handler对象,无法通知ui");
        }
    }

    /**
     * Variant that receives the body as a String; obj is that text unchanged.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        throwable.printStackTrace();
        UserLoginInfo.isLoginState = false;
        MyDebugUtils.e(TAG, "--->onFailure(连接服务器失败):" + responseString+"登录状态:"+ UserLoginInfo.isLoginState);
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = Constants.LoginFailed;
            message.obj = responseString;
            mHandler.sendMessage(message);
        } else {
            MyDebugUtils.e(TAG, "监听类中不存在handler对象,无法通知ui");
        }
    }

    @Override
    public void onFinish() {

        super.onFinish();
        MyDebugUtils.i(TAG, "onFinish()");
        Message message = mHandler.obtainMessage();
        message.what= Constants.LoginFinish;
        mHandler.sendMessage(message);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        MyDebugUtils.i(TAG, "onSuccess()");
        // Stays null on the success path; set only when isSuccess is not "1".
        String fail_message =null;
        try {
            MyDebugUtils.i(TAG, "用户成功登陆服务器,得到响应数据为:" + response);
            // A missing isSuccess throws and lands in the catch, which sends LoginFailed without
            // obj.
            String isLoginSuccess = (String) response.get("isSuccess");
            if (isLoginSuccess.equals("1")) {
                // The flag is set before the user object is parsed. A later JSONException clears
                // it again, and a failure message is sent.
                UserLoginInfo.isLoginState = true;
                // The cookies are read only to be logged by log below; nothing here stores them.
                List<Cookie> myCookieValued = MyApplication.getInstance().myCookieStore.getCookies();

                log(TAG, myCookieValued);
                // This throws when "user" is absent or is not an object; getString below likewise
                // throws without "name".
                JSONObject userContent = response.getJSONObject("user");
                MyDebugUtils.i(TAG, "响应到的用户名:" + userContent.getString("name"));
                if (response.isNull("user")) {
                    MyDebugUtils.e(TAG, "用户数据位空,无法用gson转换");
                    return;
                } else {
                    Gson gson = new Gson();
                    user = gson.fromJson(userContent.toString(), UserContent.class);
                    // The static list is cleared first so it mirrors only this login's plots, not
                    // an earlier user's.
                    UserLoginInfo.plotList.clear();
                    for (UserPlots plots : user.getPlotList()) {
                        UserLoginInfo.plotList.add(plots);
                    }

                    MyDebugUtils.i(TAG, "user信息:" + userContent.toString() + "地址信息:" + user.setPlotListToJson());
                }
            } else {
                UserLoginInfo.isLoginState = false;
                // A rejected login with no errorMessage key throws here; the catch still sends
                // LoginFailed, but without the text.
                fail_message = (String) response.get("errorMessage");
                MyDebugUtils.e(TAG, fail_message);
            }

            if (mHandler != null) {
                Message message = Message.obtain();
                // The branch reads the static flag set above: isSuccess "1" sends LoginSuccess
                // with user, anything else sends LoginFailed with fail_message.
                if (UserLoginInfo.isLoginState) {
                    message.what = Constants.LoginSuccess;
                    message.obj = user;
                    mHandler.sendMessage(message);
                } else {
                    message.what = Constants.LoginFailed;
                    message.obj = fail_message;
                    mHandler.sendMessage(message);
                }
            } else {
                MyDebugUtils.e(TAG, "监听类中不存在handler对象,无法通知ui");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Resets the flag that may already have been set to true above, so a half-read success
            // is never reported as logged in.
            UserLoginInfo.isLoginState = false;
            if (mHandler != null) {
                Message message = Message.obtain();
                message.what = Constants.LoginFailed;
                mHandler.sendMessage(message);
            }
        }

    }

    /**
     * Static helper that writes each cookie's name, domain, path, expiry, ports and comment fields
     * at debug level, tagged with its index; an empty list logs a single error line instead.
     */
    public static void log(String tag, List<Cookie> myCookieValued) {
        if (myCookieValued.size() <= 0) {
            MyDebugUtils.e(tag, "cookie 为空");
        } else {
            for (int i = 0; i < myCookieValued.size(); i++) {
                Cookie cookieValue = myCookieValued.get(i);
                MyDebugUtils.d(tag, "cookieValue的name是:" + cookieValue.getName() + " i:" + i);
                MyDebugUtils.d(tag, "getDomain:" + cookieValue.getDomain() + " i:" + i);
                MyDebugUtils.d(tag, "getPath:" + cookieValue.getPath() + " i:" + i);
                MyDebugUtils.d(tag, "getExpiryDate" + cookieValue.getExpiryDate() + " i:" + i);
                MyDebugUtils.d(tag, "getPorts" + Arrays.toString(cookieValue.getPorts()) + " i:" + i);
                MyDebugUtils.d(tag, "getComment" + cookieValue.getComment() + " i:" + i);
                MyDebugUtils.d(tag, "getCommentURL" + cookieValue.getCommentURL() + " i:" + i);
                if ("JSESSIONID".equals(cookieValue.getName())) {
                    // the session id itself is not written to the log
                    MyDebugUtils.i(tag, "cookieValue的值是:****** i:" + i);
                }
            }

        }
    }


}
