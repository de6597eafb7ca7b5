/*
 * Runs the splash screen, which shows a locally cached ad image or a default logo, animates it,
 * and meanwhile refreshes ad data, tries an automatic login from cached credentials, and starts
 * analytics and push services. A polling thread started in onStart opens MainActivity_v4 once both
 * loginFinish and logoFinish are true, or after about 4.4 seconds if they are not. Login goes
 * through a two-request chain (CASLoginHandler, then LoginHandler), and both report to
 * AutoLoginHandle on the main thread, which caches the user, starts the chat login and sets
 * loginFinish. Any ad image downloaded now is saved under LOAD_ADIMAGE_NAME and only displayed on
 * the next launch, when its show-monitoring URL is also reported.
 */
package cn.torritra.plotwiki.ui.activity.guide;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.config.Deployment;
import cn.torritra.plotwiki.domain.services.homepage.Advertisement;
import cn.torritra.plotwiki.domain.user.UserContent;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserPlots;
import cn.torritra.plotwiki.engine.ADResponseHander;
import cn.torritra.plotwiki.engine.CacheUserInfo;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.engine.handler.EMLoginResponseHander;
import cn.torritra.plotwiki.engine.handler.MyLoginHandler;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.utils.BitmapUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.chatui.Constant;
import com.chatui.utils.EMChatContactUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receiver is registered in onCreate and unregistered in onDestroy, while a new polling thread
 * is created in each onStart and interrupted in each onStop.
 */
public class WelcomeActivity extends BaseActivity {

    private static final String TAG = "WelcomeActivity";

    /**
     * 登录等待的最大轮询次数
     */
    private final static int LOGIN_WAIT_MAX_TIME = 10;

    /**
     * 已等待的轮询次数
     */
    private static int LOGIN_WAIT_TIME = 0;

    private ImageView iv_logo;
    private SDKReceiver mReceiver;
    private Thread thread_logo;
    private Thread thread_nextactivity;
    /**
     * File name passed to BitmapUtils both to read the cached ad image at startup and to save or
     * delete it after new ad data arrives.
     */
    private final String LOAD_ADIMAGE_NAME = "adpictures";
    private Handler mAutoLoginHandler;
    private CASLoginHandler casLoginHandler;
    /**
     * Completion flags polled by thread_nextactivity: loginFinish is set by AutoLoginHandle and
     * logoFinish by the animation's end callback.
     */
    private Boolean loginFinish = false;
    private Boolean logoFinish = false;
    private List<Advertisement> list_adinfo = new ArrayList<Advertisement>();
    private ADHandler adHandler;
    /**
     * Target of a tap on the splash image; null until parseAdvertisement has handled a successful
     * ad response, so earlier taps do nothing.
     */
    private String clickurl;
    /**
     * Set when no cached ad image was found; parseAdvertisement then downloads the first ad's
     * image even if its URL equals the stored one.
     */
    private boolean noAdBitmap = false;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 关闭标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The counter is static and outlives a finished instance, so it is reset here or a second
        // launch in the same process would start close to the timeout.
        LOGIN_WAIT_TIME = 0;

        // Must run before adSetListener, which attaches its click listener to iv_logo, a field
        // that is only assigned inside showADImgae.
        showADImgae();
        adSetListener();
        loadADData();
        // Sends a request only when cached credentials exist; otherwise loginFinish stays false
        // and the splash ends through the poll timeout.
        autoLogin();
        MobclickAgent.setDebugMode(true);// 设置集成测试模式
        MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);// 可选场景类型：游戏 E_UM_GAME，普通 E_UM_NORMAL
        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        // The broadcast actions here match the two strings that SDKReceiver compares; every other
        // action is ignored by the filter.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver(); // 注册广播
        registerReceiver(mReceiver, iFilter); // 注册自定义消息广播

        initBaiduPush(); // 初始化百度推送服务
    }

    /**
     * Animation listener whose only effect is in onAnimationEnd, which lets the polling thread
     * leave once login has also finished.
     */
    private class onAnimationRepeat implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            MyDebugUtils.i(TAG, "动画结束");
            // Because the animation uses setFillAfter(true), the last frame stays visible while
            // the poll waits for login.
            logoFinish = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // 开启一个线程轮询，登录和logo动画都结束后（或超时后）才跳转Activity
        thread_nextactivity = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    try {
                        // Each pass sleeps 400 ms before checking, so with both flags already set
                        // the jump happens after the first pass, about 400 ms.
                        Thread.sleep(400);
                        if (loginFinish && logoFinish) {
                            Intent intent = new Intent(WelcomeActivity.this, MainActivity_v4.class);
                            startActivity(intent);
                            finish();
                            break; // stop the thread && Welcome page
                        }
                        // The counter is only incremented when the flags are not both set, which
                        // keeps it as a measure of unsuccessful passes.
                        LOGIN_WAIT_TIME++;

                        // Trace: passes 1 to 10 leave the count at 1 to 10, and pass 11 makes it
                        // 11, which is greater than 10, so the app moves on after roughly 11 × 400
                        // ms = 4.4 s.
                        if (LOGIN_WAIT_TIME > LOGIN_WAIT_MAX_TIME) {
                            MyDebugUtils.e(TAG, "网络连接超时");
                            Intent intent = new Intent(WelcomeActivity.this, MainActivity_v4.class);
                            startActivity(intent);
                            finish();
                            break;
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt from onStop wakes the sleep with InterruptedException;
                        // breaking here ends the thread without opening the main screen.
                        break;
                    }
                }

            }
        }, TAG);
        thread_nextactivity.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A later onStart creates a fresh thread, but the static counter is not reset there, so
        // that thread continues from the count already reached.
        if (thread_nextactivity != null)
            thread_nextactivity.interrupt();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // MobclickAgent.onPause and onResume are called in pairs so that the analytics session
        // spans the time this screen is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        MobclickAgent.onResume(this);
    }

    /**
     * 显示闪屏广告 ,同时开启logo动画
     */
    private void showADImgae() {
        iv_logo = (ImageView) findViewById(R.id.iv_welcome_logo);
        try {
            Bitmap iv_bitmap = null;
            // Returns null when nothing was saved under LOAD_ADIMAGE_NAME, for example on a first
            // launch or after parseAdvertisement deleted the file.
            iv_bitmap = BitmapUtils.openBitmap(this, LOAD_ADIMAGE_NAME);
            if (iv_bitmap == null) {
                MyDebugUtils.i(TAG, "本地无闪屏广告数据 加载默认");
                iv_bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.welcome_logo);
                noAdBitmap = true;// 没有广告图片和地址
            }
            WeakReference<Bitmap> bitmapRef = new WeakReference<>(iv_bitmap);
            iv_bitmap = bitmapRef.get();
            iv_logo.setImageBitmap(iv_bitmap);

            // The animation is loaded and started from this worker thread, and its listener is
            // attached after startAnimation is called.
            thread_logo = new Thread(new Runnable() {

                @Override
                public void run() {
                    Animation animation = AnimationUtils.loadAnimation(WelcomeActivity.this,
                            R.anim.anim_welcome_logo);
                    animation.setFillAfter(true);
                    iv_logo.startAnimation(animation);
                    // Without this listener logoFinish never becomes true, and leaving the screen
                    // would always depend on the timeout.
                    animation.setAnimationListener(new onAnimationRepeat());
                }
            }, TAG);
            thread_logo.start();

        } catch (Exception e) {
            MyDebugUtils.e(TAG, "闪屏广告打开图片有误!");
            e.printStackTrace();
        }

    }

    /**
     * 获取闪屏广告信息
     */
    private void loadADData() {
        adHandler = new ADHandler(this);
        RequestParams params = new RequestParams();
        // The query is built unencoded (first argument false), so these three fixed values appear
        // as they are in the URL that is logged below.
        params.put("siteId", 2);
        params.put("page", "phone");
        params.put("boot", "yes");
        String adUrl = AsyncHttpClient.getUrlWithQueryString(false,
                ApiUrls.ADVERTISEMENT.AD, params);
        MyDebugUtils.i(TAG, "闪屏广告信息：" + adUrl);
        // ADResponseHander receives adHandler; ADHandler below handles its LOAD_AD_SUCCESS and
        // LOAD_AD_FAILED messages on the main thread.
        HttpUtil.get(adUrl, new ADResponseHander(adHandler, this));
    }

    /**
     * 解析出闪屏广告信息
     * 
     * @param listaddata
     */
    private void parseAdvertisement(List<Advertisement> listaddata) {
        list_adinfo.clear();// 清除原闪屏广告数据，每次只保存一的广告数据:)
        for (Advertisement ad : listaddata) {
            // Keeps an ad when the part of its code before the first dash is BOX_1: "BOX_1-top"
            // and "BOX_1" match, "BOX_2-top" does not.
            if (ad.getCode().split("-")[0].equals("BOX_1"))
                list_adinfo.add(ad);
        }// 只保留代码前缀为BOX_1的广告

        SharedPreferences sp = MyApplication.getInstance()
                .getUserinfoSharedPreferences();
        if (list_adinfo.size() > 0) {

            /**** 解析闪屏广告地址 开启 判断和缓存闪屏广告 ****/
            String adurl_new = list_adinfo.get(0).getMedia();// 只取第一个广告地址
            // The URL saved by an earlier launch; comparing it with the new one avoids downloading
            // an image that is already cached.
            String adurl_old = sp.getString("ADurl", "");// 已存在的广告地址
            String showMonitoringCode = list_adinfo.get(0).getShowMonitoringCode();// 广告展示监控地址
            String clickMonitoringCode = list_adinfo.get(0).getClickMonitoringCode();// 广告点击监控地址
            clickurl = list_adinfo.get(0).getUrl();// 闪屏广告点击网址
            MyDebugUtils.e(TAG, "读到图片路径：" + adurl_new + " 旧图片地址：" + adurl_old);
            // With no cached image, the download is done even when the stored URL is unchanged,
            // for example after the saved file has been lost.
            if (noAdBitmap) {// 当原来时没有闪屏广告和地址～时：
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("ADurl", adurl_new);
                editor.putString("ADshowMonitoringCode", showMonitoringCode);
                editor.putString("ADclickMonitoringCode", clickMonitoringCode);
                // The URL and monitoring codes are committed before the download completes, so
                // adSetListener on the next launch reports the new show URL even if saving the
                // image fails.
                editor.commit();
                // The bitmap saved here replaces the file read by showADImgae, but it is only
                // shown on the next launch because this screen has already set its image.
                ImageLoader.getInstance().loadImage(adurl_new, new SimpleImageLoadingListener() {
                    // 使用ImageLoader 加载网络URL,并保存在本地,图片名为LOAD_ADIMAGE_NAME
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        MyDebugUtils.e("hqt", "下载图片完成。");
                        try {
                            BitmapUtils.saveBitmap(WelcomeActivity.this, loadedImage,
                                    LOAD_ADIMAGE_NAME);
                        } catch (IOException e) {
                            MyDebugUtils.e(TAG, "保存广告图失败！");
                            e.printStackTrace();
                        }
                    }
                });
            } else if (!adurl_old.equals(adurl_new)) {// 存在广告地址且与原不相同
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("ADurl", adurl_new);
                editor.putString("ADshowMonitoringCode", showMonitoringCode);
                editor.putString("ADclickMonitoringCode", clickMonitoringCode);
                editor.commit();
                ImageLoader.getInstance().loadImage(adurl_new, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        MyDebugUtils.e("hqt", "下载图片完成。");
                        try {
                            BitmapUtils.saveBitmap(WelcomeActivity.this, loadedImage,
                                    LOAD_ADIMAGE_NAME);
                        } catch (IOException e) {
                            MyDebugUtils.e(TAG, "保存广告图失败！");
                            e.printStackTrace();
                        }
                    }
                });
            }
            /**** 解析闪屏广告地址 结束 ****/

        } else {
            MyDebugUtils.e(TAG, "无闪屏广告信息~！");
            try {
                SharedPreferences.Editor editor = sp.edit();
                // Empty strings mean no ad: adSetListener skips reporting when the show code is
                // empty, and the deleted file makes the next launch use the default logo.
                editor.putString("ADurl", "");
                editor.putString("ADshowMonitoringCode", "");
                editor.putString("ADclickMonitoringCode", "");
                editor.commit();
                BitmapUtils.deleteBitmap(this, LOAD_ADIMAGE_NAME);
            } catch (IOException e) {
                e.printStackTrace();
                MyDebugUtils.e(TAG, "删除原闪屏图片有误~！");
            }
        }

    }

    /**
     * 闪屏广告添加事件 添加解析过pv进行服务器提交
     */
    private void adSetListener() {
        SharedPreferences sp = MyApplication.getInstance()
                .getUserinfoSharedPreferences();
        // The value comes from the previous launch's ad data, because the ad request started in
        // loadADData has not answered yet at this point.
        String pv = sp.getString("ADshowMonitoringCode", "");
        sp.getString("ADclickMonitoringCode", "");

        /**** 数据提交 ****/
        if (!pv.equals("")) {
            // The impression is reported with a fire-and-forget GET, and both success and failure
            // are only logged.
            HttpUtil.getClient().get(pv, new BaseJsonHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        MyDebugUtils.i("AD showMonitoringCode onSuccess", response.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    try {
                        MyDebugUtils
                                .i("AD showMonitoringCode onFailure", responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**** 设置点击闪屏事件 ****/
        iv_logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty or missing ad URL means the tap is ignored rather than opening a blank
                // page.
                if (clickurl != null && !clickurl.equals("")) {
                    MyDebugUtils.e(TAG, "点击图片" + clickurl);

                    // 直接打开浏览器访问网址
                    try {
                        Intent i = new Intent();
                        // ACTION_VIEW with an http URL is normally handled by a browser; a
                        // malformed URL or the lack of any handler is caught below and only
                        // logged.
                        i.setAction("android.intent.action.VIEW");
                        i.setData(Uri.parse(clickurl));
                        startActivity(i);
                    } catch (Exception e) {
                        MyDebugUtils.e(TAG, "闪屏网址错误~!" + e);
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 自动登录 使用缓存的登录信息经CAS登录
     */
    private void autoLogin() {
        MyDebugUtils.i(TAG, "autoLogin()");
        // Cached login data written by CacheUserInfo.SaveUserInfo after a successful login; the
        // isThirdLogin flag selects which credential pair is sent.
        boolean isThirdLogin = userInfoSP.getBoolean("isThirdLogin", false);
        RequestParams params = new RequestParams();
        String openId = userInfoSP.getString("openid", "");
        String username = userInfoSP.getString("accountName", "");
        // Either identifier is enough to try a login; each branch below then checks that the pair
        // it needs is complete.
        if (!openId.equals("") || !username.equals("")) {
            // 若缓存中存在登录信息,则根据信息登录
            if (isThirdLogin) {
                // 用户进行第三方登录,根据得到的openid属性登录
                String nickName = userInfoSP.getString("name", "");
                if (!openId.equals("") && !nickName.equals("")) {
                    params.put("openId", openId);
                    params.put("nickname", nickName);
                } else {
                    // 若缓存的第三方登录信息有问题,则无法登录
                    MyDebugUtils.e(TAG, "缓存的第三方信息有误,登录失败");
                    UserLoginInfo.isLoginState = false;
                }
            } else {
                // 否则是普通登录,根据用户的用户名和密码登录
                String pwd = userInfoSP.getString("pwd", "");
                if (!username.equals("") && !pwd.equals("")) {
                    params.put("username", username);
                    params.put("password", pwd);
                } else {
                    MyDebugUtils.e(TAG, "缓存的账号或密码为空,登录失败");
                    UserLoginInfo.isLoginState = false;
                }
            }

            // The shared client gets a 20 s timeout and the app cookie store, so the session
            // cookies from this CAS post are kept for the redirect request that follows.
            AsyncHttpClient authSynClient = HttpUtil.getClient();
            authSynClient.setTimeout(20000);
            // Initialised on demand, because LoginHandler.onSuccess reads cookies from this same
            // store after the redirect.
            if (MyApplication.getInstance().myCookieStore == null) {
                MyApplication.getInstance().initCookieStore();
            }
            authSynClient.setCookieStore(MyApplication.getInstance().myCookieStore);

            String type = "ajax";
            String client = "app";
            // Tells the CAS endpoint which service to authenticate for; its response redirectUrl
            // is then followed by CASLoginHandler.
            String service = Deployment.APIPREFIX + "cas_security_check";
            params.put("type", type);
            params.put("client", client);
            params.put("service", service);
            MyDebugUtils.i(TAG, "用于登录的url:" + ApiUrls.USER.SECURITY_LOGIN);
            // One handler is reused across calls; it holds the activity only through a weak
            // reference.
            if (casLoginHandler == null)
                casLoginHandler = new CASLoginHandler(this);
            // First step of the chain: CASLoginHandler, then LoginHandler, then a message to
            // AutoLoginHandle on the main thread.
            authSynClient.post(ApiUrls.USER.SECURITY_LOGIN, params, casLoginHandler);
        }

    }

    /**
     * Main-thread end point of the login chain: what 0 carries the UserContent, and what 1 means
     * failure; both of these, plus what 0x00200000, set loginFinish.
     */
    private static class AutoLoginHandle extends Handler {

        WeakReference<WelcomeActivity> weakWelcomeActivity;

        public AutoLoginHandle(WelcomeActivity welcomeActivity) {
            weakWelcomeActivity = new WeakReference<>(welcomeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference keeps queued messages from holding a finished activity; when it
            // has been collected the message is dropped.
            WelcomeActivity welcomeActivity = weakWelcomeActivity.get();
            if (welcomeActivity == null) {
                MyDebugUtils.e(TAG, "WelcomeActivity 已经被回收");
                return;
            }
            switch (msg.what) {
                case 0:
                    // 登录成功,缓存用户数据
                    MyDebugUtils.i(TAG, "自动登录成功");
                    // A null user leaves loginFinish unchanged, so the splash then ends only
                    // through the poll timeout.
                    UserContent user = (UserContent) msg.obj;
                    if (user != null) {
                        CacheUserInfo.SaveUserInfo(welcomeActivity.userInfoSP, user);
                        welcomeActivity.loginEMChat(user);
                        // The flag is set after the user is cached and the chat login has been
                        // started, so the main screen opens with saved user info; the chat login
                        // itself finishes asynchronously.
                        welcomeActivity.loginFinish = true;
                    }
                    break;
                case 0x00200000:
                    welcomeActivity.loginFinish = true;
                    MyDebugUtils.i(TAG, "登录操作结束");
                    break;
                case 1:
                    MyDebugUtils.e(TAG, "自动登录失败");
                    // A failed login still ends the wait, so the app moves on without a login
                    // instead of waiting for the timeout.
                    welcomeActivity.loginFinish = true;
                    break;
            }
        }

    }

    /**
     * Handles the redirect GET issued by CASLoginHandler, turns the JSON user into a UserContent
     * and reports the outcome to AutoLoginHandle.
     */
    private static class LoginHandler extends BaseJsonHandler {
        private String TAG = "LoginHandler";
        private WeakReference<WelcomeActivity> weakActivity;
        private Handler mHandler;
        private UserContent user;

        public LoginHandler(WelcomeActivity activity) {
            weakActivity = new WeakReference<>(activity);
            if (activity.mAutoLoginHandler == null)
                activity.mAutoLoginHandler = new AutoLoginHandle(activity);
            // Captured at construction so the failure callbacks can report to the handler without
            // reading the weak activity reference.
            mHandler = activity.mAutoLoginHandler;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONObject errorResponse) {
            throwable.printStackTrace();
            UserLoginInfo.isLoginState = false;
            MyDebugUtils.e(TAG, "--->onFailure(连接服务器失败):" + errorResponse + "登录状态:"
                    + UserLoginInfo.isLoginState);
            // Both failure overloads send what 1, which AutoLoginHandle handles by setting
            // loginFinish, so a network error does not hold the splash until the timeout.
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = errorResponse;
                mHandler.sendMessage(msg);
            } else
                MyDebugUtils.e(TAG, "监听类中不存在handler对象,无法通知ui");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {
            throwable.printStackTrace();
            UserLoginInfo.isLoginState = false;
            MyDebugUtils.e(TAG, "--->onFailure(连接服务器失败):" + responseString + "登录状态:"
                    + UserLoginInfo.isLoginState);
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = responseString;
                mHandler.sendMessage(msg);
            } else {
                MyDebugUtils.e(TAG, "监听类中不存在handler对象,无法通知ui");
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            WelcomeActivity aty = weakActivity.get();
            if (aty == null) {
                MyDebugUtils.e(TAG, "WelcomeActivity 已经被回收");
                return;
            }
            MyDebugUtils.i(TAG, "onSuccess()");
            try {
                MyDebugUtils.i(TAG, "用户成功登陆服务器,得到响应数据为:" + response);
                String errorMessage = "";
                // Success is the string "1" in isSuccess; any other value takes the else branch,
                // which reads errorMessage and reports failure.
                if (((String) response.get("isSuccess")).equals("1")) {
                    UserLoginInfo.isLoginState = true;
                    // These cookies come from the store attached in autoLogin and are only logged
                    // here.
                    List<Cookie> list = MyApplication.getInstance().myCookieStore.getCookies();
                    MyLoginHandler.log(TAG, list);
                    JSONObject obj = response.getJSONObject("user");
                    MyDebugUtils.i(TAG, "响应到的用户名:" + obj.getString("name"));

                    if (response.isNull("user")) {
                        MyDebugUtils.e(TAG, "用户数据位空,无法用gson转换");
                        return;
                    }
                    Gson json = new Gson();
                    // Gson maps the user object onto UserContent, whose plot list is copied into
                    // the static UserLoginInfo.plotList below.
                    user = json.fromJson(obj.toString(), UserContent.class);

                    // Cleared first, so repeated logins replace the static list instead of
                    // appending duplicates.
                    UserLoginInfo.plotList.clear();
                    for (UserPlots plotlist : user.getPlotList()) {
                        UserLoginInfo.plotList.add(plotlist);
                    }

                    MyDebugUtils.i(TAG,
                            "user信息:" + obj.toString() + "地址信息:" + user.setPlotListToJson());

                } else {
                    UserLoginInfo.isLoginState = false;
                    errorMessage = (String) response.get("errorMessage");
                    MyDebugUtils.e(TAG, errorMessage);
                }
                // Created on demand in case no LoginHandler constructor ran first; the message
                // goes through the activity's current handler.
                if (aty.mAutoLoginHandler == null)
                    aty.mAutoLoginHandler = new AutoLoginHandle(aty);
                Message msg = Message.obtain();
                // The cached login state decides the message: what 0 with the user, or what 1 with
                // the server's error text (empty when the request succeeded).
                if (UserLoginInfo.isLoginState) {
                    msg.what = 0;
                    msg.obj = user;
                    aty.mAutoLoginHandler.sendMessage(msg);
                } else {
                    msg.what = 1;
                    msg.obj = errorMessage;
                    aty.mAutoLoginHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * First step of the auto login: reads the CAS post's JSON state, follows redirectUrl with
     * LoginHandler on "1", and reports failure to AutoLoginHandle on "0" or on a network error.
     */
    private static class CASLoginHandler extends BaseJsonHandler {
        private String TAG = "CASLoginHandler";

        private WeakReference<WelcomeActivity> weakActivity;

        public CASLoginHandler(WelcomeActivity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            WelcomeActivity aty = weakActivity.get();
            if (aty == null) {
                MyDebugUtils.e(TAG, "WelcomeActivity 已经被回收");
                return;
            }
            MyDebugUtils.i(TAG, "onSuccess()");
            try {
                MyDebugUtils.i(TAG, "用户成功登陆CAS,得到响应数据为:" + response);
                // Any state other than "1" or "0" sends no message, so that case ends through the
                // poll timeout.
                if (response.getString("state").equals("1")) {
                    // 根据CAS登录成功 再执行LoginHandler
                    AsyncHttpClient Client = HttpUtil.getClient();
                    String loginUrl = response.getString("redirectUrl");
                    MyDebugUtils.i(TAG, "Client.get:" + loginUrl);
                    // addHeader sets this on the shared client, so later requests made through
                    // HttpUtil.getClient() send the same user-agent.
                    Client.addHeader("user-agent", "android");
                    Client.get(loginUrl, new LoginHandler(aty));
                } else if (response.getString("state").equals("0")) {
                    if (aty.mAutoLoginHandler == null)
                        aty.mAutoLoginHandler = new AutoLoginHandle(aty);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = "用户名或密码错误";
                    aty.mAutoLoginHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {
            throwable.printStackTrace();
            WelcomeActivity aty = weakActivity.get();
            if (aty == null) {
                MyDebugUtils.e(TAG, "WelcomeActivity 已经被回收");
                return;
            }
            // A transport failure is reported with the same fixed text as bad credentials;
            // AutoLoginHandle only logs it and sets loginFinish.
            if (aty.mAutoLoginHandler == null)
                aty.mAutoLoginHandler = new AutoLoginHandle(aty);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = "用户名或密码错误";
            aty.mAutoLoginHandler.sendMessage(msg);
            UserLoginInfo.isLoginState = false;
            MyDebugUtils.e(TAG, "--->onFailure(连接服务器失败):" + responseString + "登录状态:"
                    + UserLoginInfo.isLoginState);

        }

        @Override
        public void onFinish() {
            // Runs after either onSuccess or onFailure and only logs.
            super.onFinish();
            MyDebugUtils.i(TAG, "onFinish()");
        }

    }

    // 环信登录
    private void loginEMChat(UserContent user) {
        // Of these prefs reads only userid is kept; it is sent to request chat credentials when
        // the logged-in user has none.
        MyDebugUtils.i(TAG, "环信登录");
        userInfoSP.getBoolean("isThirdLogin", false);
        String userId = userInfoSP.getString("userid", "");
        userInfoSP.getString("openid", "");
        userInfoSP.getString("accountName", "");

        // 判断是否已获得环信账号
        if (user.getEasemob() != null && user.getEasemob().getUsername() != null) {
            // 有环信账号，直接登录
            UserContent.EaseMob easeMob = user.getEasemob();
            // Credentials delivered with the login response are used directly, so no extra request
            // is needed; the result arrives in MyEMCallBack.
            String emUsername = easeMob.getUsername();
            String emPassword = easeMob.getPassword();
            MyDebugUtils.i(TAG, " 环信登录 username->" + emUsername);
            EMChatManager.getInstance().login(emUsername, emPassword, new MyEMCallBack());// 回调
            // 保存用户名
            MyApplication.getInstance().setUserName(emUsername);
        } else {
            // 没数据就重新请求
            RequestParams params_EMAccount = new RequestParams();
            // The server is asked to create or return a chat account for this userid, and the
            // result comes through the listener below.
            params_EMAccount.put("userid", userId);
            String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.EMChat.EM_LOGIN,
                    params_EMAccount);
            MyDebugUtils.d("WelcomeActivityEMchat login url-->", url);
            // 监听服务器返回的环信账号
            EMLoginResponseHander handler_EMLogin = new EMLoginResponseHander();
            // On success the returned chat id and password are used for the same login and saved
            // the same way as in the direct branch; a failure is only logged.
            handler_EMLogin.setOnEMAccountCreatedListener(new EMLoginResponseHander.OnEMAccountCreatedListenner() {

                @Override
                public void onRequestFailed(String msg) {
                    MyDebugUtils.e(msg, msg);
                }

                @Override
                public void onAccountCreated(String emUserId, String emPassword) {
                    // 登录
                    EMChatManager.getInstance().login(emUserId, emPassword, new MyEMCallBack());
                    // 保存
                    MyApplication.getInstance().setUserName(emUserId);
                }
            });
            // The request runs asynchronously, so loginFinish may already be true and the main
            // screen open before the chat login starts.
            HttpUtil.get(url, handler_EMLogin);

        }
    }

    /**
     * 环信登录回调
     * 
     */
    private class MyEMCallBack implements EMCallBack {

        @Override
        public void onSuccess() {
            try {
                // Marks the chat session as logged in and loads contacts before announcing it, so
                // receivers of the broadcast find the contacts already loaded.
                MyDebugUtils.i(TAG, "环信登录成功 EMCallBack onSuccess");
                UserLoginInfo.EMLogin = true;
                EMChatContactUtil.loadContacts();// 进行环信群组处理
                Intent intent = new Intent(Constants.ACTION_EMSERVER_LOGGED);
                intent.putExtra("result", Constant.ConnectionStatus.Logged);
                // A sticky broadcast is kept by the system, so a receiver registered later, for
                // example after the main screen opens, still gets the Logged status.
                sendStickyBroadcast(intent);
            } catch (EaseMobException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onProgress(int progress, String status) {

        }

        @Override
        public void onError(int code, String message) {
            // A chat login error is only logged; UserLoginInfo.EMLogin is not set and no broadcast
            // is sent.
            MyDebugUtils.e("EMLogin", "login error" + message);

        }
    }

    // 百度推送初始化
    private void initBaiduPush() {
        // The push API key is read from the application meta-data by PubUtil.getMetaValue and
        // passed to PushManager.startWork.
        Log.i(TAG, "api_key=" + PubUtil.getMetaValue(this, "api_key"));
        // 以apikey的方式登录，apikey存放于manifest文件中
        PushManager.startWork(getApplicationContext(), 0,
                PubUtil.getMetaValue(this, "api_key"));

        // 使用自定义Notification
        // 参数分别为 : custom_notification的layout id; icon的id; title的id; text的id
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                R.layout.notification_custom_builder, R.id.notification_icon,
                R.id.notification_title, R.id.notification_text);
        // 设置通知随系统默认为响铃、震动
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        // FLAG_AUTO_CANCEL removes a notification when it is tapped, and the default vibration and
        // sound are combined with a bitwise OR.
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_SOUND);
        // 设置在状态栏中的小图片
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        // topbar上可以显示自己想要的效果,参数为资源ID
        cBuilder.setLayoutDrawable(R.drawable.ic_launcher);
        // 推送高级设置，通知栏样式设置为自定义的Builder
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    /**
     * Receives the two actions registered in onCreate and only logs them; it changes no state.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            MyDebugUtils.d(TAG, "action: " + s);

            // Compared in order: a permission-check error is logged as a key problem, a network
            // error as a network problem, and any other action is ignored.
            if (s.equals("permission check error")) {
                MyDebugUtils.e(TAG, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");

            } else if (s.equals("network error")) {
                MyDebugUtils.e(TAG, "网络出错");
            }
        }
    }

    /**
     * 释放imageView 的内存资源
     * 
     * @param imageView
     */
    public void releaseImageViewResource(ImageView imageView) {
        // Only a BitmapDrawable is recycled; any other drawable, or an already recycled bitmap, is
        // left as it is.
        if (imageView == null)
            return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) // 回收
            {
                // After recycle the bitmap cannot be drawn again, so this is only called from
                // onDestroy, once the view is going away.
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image view's bitmap is recycled and the receiver unregistered before pending
        // messages are removed, so late login or ad replies cannot reach a destroyed screen.
        releaseImageViewResource(iv_logo);
        unregisterReceiver(mReceiver);
        MyDebugUtils.i(TAG, TAG + " Destroy");
        // Removing all callbacks and messages drops login results still queued; the weak
        // references cover replies that arrive after this point.
        if (mAutoLoginHandler != null)
            mAutoLoginHandler.removeCallbacksAndMessages(null);
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Main-thread receiver for ad loading results, holding the activity only through a weak
     * reference so a slow response does not keep it alive.
     */
    private static class ADHandler extends Handler {
        private final WeakReference<WelcomeActivity> mfrg;

        public ADHandler(WelcomeActivity frg) {
            mfrg = new WeakReference<>(frg);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            final WelcomeActivity frg = mfrg.get();
            if (frg != null) {
                switch (msg.what) {
                    case Constants.LOAD_AD_SUCCESS:
                        MyDebugUtils.i(TAG, "ADHandler LOAD_AD_SUCCESS");
                        // 广告信息加载成功
                        List<Advertisement> listaddata = (List<Advertisement>) msg.obj;
                        // A null list is only logged and leaves the cached ad data untouched,
                        // while an empty list goes to parseAdvertisement, which clears it.
                        if (listaddata == null) {
                            MyDebugUtils.e("ADHandler", "listaddata 为空");
                        } else {
                            frg.parseAdvertisement(listaddata);
                        }
                        break;
                    case Constants.LOAD_AD_FAILED:
                        // A failed ad request only logs, so the stored ad URL and the cached image
                        // stay as they were for the next launch.
                        MyDebugUtils.i(TAG, "ADHandler LOAD_AD_SUCCESS");
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
