/*
 * Shows the sign-in screen and logs a user in either with account name and password or through a
 * third-party platform authorization, then caches the user, signs in to the EaseMob chat service
 * and moves on. Password login posts to the CAS security-check URL through casLoginHandler, while
 * third-party authorization reports to MyHandler, which on MSG_AUTH_COMPLETE sends the platform
 * openid through that same CAS handler. MyHandler handles the LoginSuccess and LoginFailed
 * messages. On success the screen either forwards pending shared text to the editor or opens the
 * caller's target page, and in both cases finishes.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.config.Deployment;
import cn.torritra.plotwiki.domain.user.User;
import cn.torritra.plotwiki.domain.user.UserContent;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.CacheUserInfo;
import cn.torritra.plotwiki.engine.GetLoginEngine;
import cn.torritra.plotwiki.engine.handler.CASLoginHandler;
import cn.torritra.plotwiki.engine.handler.EMLoginResponseHander;
import cn.torritra.plotwiki.engine.handler.MyLoginActionListener;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.atom.AtomEditorActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.android.pushservice.PushManager;
import com.chatui.Constant;
import com.chatui.utils.EMChatContactUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 应用程序登录类
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "LoginActivity";
    /**
     * Static, so the chosen login route outlives this instance. The platform buttons set it true;
     * a validated password login or the register button set it false. MyHandler reads it to decide
     * which identity fields to cache.
     */
    public static Boolean isThirdLogin = false;
    private ProgressDialog dialog;
    /**
     * Passed unchanged to the target page after login; 0 when the caller supplied none.
     */
    private long busId;
    /**
     * Page to open after a successful login; null means the screen only closes.
     */
    private Class<?> intentTo;
    private AutoCompleteTextView et_accountname;
    /**
     * Holds a JSON array of account names under the key accountsJArray, used to fill the account
     * field's drop-down suggestions.
     */
    SharedPreferences userAccounts;
    private JSONArray accounts;
    private EditText et_pwd;
    private Button forgotPwd;//忘记密码
    private MyHandler handler;
    private CASLoginHandler casLoginHandler;//cas登录
    private RequestParams params;
    ImageView qqlogin;
    ImageView weibologin;
    ImageView weiixn;
    /**
     * Set together with isThirdLogin by the platform buttons and cached with the user on
     * third-party success.
     */
    String thirdPartName = "";//第三方平台名称
    private String openid = "";//第三方id
    private String accountname = "";
    private String pwd = "";
    /**
     * When true, a successful login returns RESULT_OK to the activity that called
     * actionAskForResult.
     */
    private boolean isCallback;//是否回调
    /**
     * Stays false until a login succeeds, then is passed to the target page as isGuidance.
     */
    private boolean isGuidance;//是否开启引导页
    /**
     * Non-null only when this activity was started by an ACTION_SEND share; a successful login
     * then goes to share() instead of popupOthers().
     */
    private Intent shareIntent;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK because the context may not be an Activity, which Android
     * requires for such starts. No target page is passed, so after login the screen just finishes.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * intentTo travels as a Serializable extra, which Class supports.
     */
    public static void actionStart(Activity context, Class<?> intentTo) {
        Intent intent = new Intent();
        intent.putExtra("intentTo", intentTo);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void actionStart(Activity context, long busId, Class<?> intentTo) {
        Intent intent = new Intent();
        intent.putExtra("intentTo", intentTo);
        intent.putExtra("busId", busId);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The result arrives in the caller's onActivityResult under the given request code, and is
     * RESULT_OK only after a successful login.
     */
    public static void actionAskForResult(Activity activity, int request, boolean isCallback) {
        Intent intent = new Intent();
        intent.putExtra("isCallback", isCallback);
        intent.setClass(activity, LoginActivity.class);
        activity.startActivityForResult(intent, request);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDebugUtils.i(TAG, "--onCreate()");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must be created before initEngine, which hands this handler to CASLoginHandler so
        // network results come back to it.
        handler = new MyHandler();
        setContentView(R.layout.activity_login);
        // initData runs before initView so shareIntent is already set when initView decides
        // whether to hide the register and forgot-password links. initView must also precede
        // initListener, which attaches to the views it finds.
        initData();
        initViewData();
        initView();
        initListener();
        initEngine();
        //是否存在自动填充的登录用户
        userAccounts = getSharedPreferences("userAccounts", Context.MODE_PRIVATE);
        // Reads the saved accounts with an empty array as the default, so a first run installs no
        // adapter. A parse error is only printed.
        try {
            accounts = new JSONArray(userAccounts.getString("accountsJArray", new JSONArray().toString()));
            if (accounts.length() > 0) {
                List<String> accountsList = new ArrayList<String>();
                for (int i = 0; i < accounts.length(); i++) {
                    accountsList.add(accounts.getString(i));
                }

                // Each saved account name becomes one drop-down suggestion in the auto-complete
                // account field.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.autocompletetv_dropdown, accountsList);
                et_accountname.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        checkUser();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        Intent intent = getIntent();
        // Only an ACTION_SEND intent is kept; any other action leaves shareIntent null.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {//接收分享的intent
            shareIntent = intent;
        }
        // An already logged-in user never sees the form when sharing: the text goes straight to
        // the editor and this activity finishes during onCreate.
        if (shareIntent != null && checkUser()) {
            share();
        }
    }

    /**
     * 是否登陆
     */
    public boolean checkUser() {
        // Reads a static login flag rather than stored credentials, so the result reflects the
        // current process state only.
        return UserLoginInfo.isLoginState;
    }

    /**
     * 检查分享
     */
    public boolean checkShare() {
        return shareIntent != null;
    }

    /**
     * 接受第三方文本分享
     */
    public void share() {
        // Copies just the title and EXTRA_TEXT extras into an AtomEditorActivity intent, then
        // finishes so Back does not return to the login form.
        Intent intent = new Intent(LoginActivity.this, AtomEditorActivity.class);
        intent.putExtra("title", shareIntent.getStringExtra("title"));
        intent.putExtra(Intent.EXTRA_TEXT, shareIntent.getStringExtra(Intent.EXTRA_TEXT));
        startActivity(intent);
        finish();
    }

    /**
     * 关闭提示框
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * 初始化控件数据
     */
    private void initViewData() {
        MyDebugUtils.i(TAG, "--initViewData()");
        Intent intent = getIntent();
        // Cast back from Serializable; absent extras give null, and popupOthers then opens
        // nothing.
        intentTo = (Class<?>) intent.getSerializableExtra("intentTo");//页面实现序列化
        isCallback = intent.getBooleanExtra("isCallback", false);
        // Defaults to 0 when the caller used an actionStart variant without busId.
        busId = intent.getLongExtra("busId", 0L);
    }

    private void initEngine() {
        casLoginHandler = new CASLoginHandler(LoginActivity.this, handler);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        forgotPwd.setOnClickListener(this);
        weibologin.setOnClickListener(this);
        qqlogin.setOnClickListener(this);
        //输入
        et_accountname.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter in the account field moves focus to the password field. The key is
                // consumed only if focus actually moved.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return et_pwd.requestFocus();
                }
                return false;
            }
        });
        et_pwd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter in the password field submits immediately, running the same validation
                    // as the login button.
                    doLogin();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化View控件
     */
    public void initView() {
        MyDebugUtils.i(TAG, "--initView()");
        et_accountname = (AutoCompleteTextView) findViewById(R.id.login_et_account);
        et_pwd = (EditText) findViewById(R.id.login_et_pwd);
        weibologin = (ImageView) findViewById(R.id.weibologin);
        qqlogin = (ImageView) findViewById(R.id.qqlogin);
        weiixn = (ImageView) findViewById(R.id.weiixn);
        // Keeps the login button above the soft keyboard by scrolling the root layout whenever the
        // visible frame shrinks.
        controlKeyboardLayout(findViewById(R.id.login_root),
                findViewById(R.id.login_btn_login));
        forgotPwd = (Button) findViewById(R.id.forgot_password);//找回密码
        // While handling a share, only login is offered, so the register and forgot-password links
        // are hidden.
        if (shareIntent != null) {
            findViewById(R.id.login_btn_regist).setVisibility(View.GONE);
            findViewById(R.id.forgot_password).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDebugUtils.i(TAG, "onDestroy()");
    }

    @Override
    public void onClick(View v) {
        // Stays null for the non-platform buttons, so the authorization block below runs only for
        // the platform cases.
        Platform curPlatform = null;
        switch (v.getId()) {
            case R.id.login_btn_regist://注册
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                // Register and forgot-password both finish this screen, so returning from them
                // does not come back here.
                isThirdLogin = false;
                startActivity(registerIntent);
                finish();
                break;
            case R.id.login_btn_login://登录
                hiddenInputMethod(v);
                doLogin();
                break;
            case R.id.forgot_password://忘记密码
                Intent forgotPwdIntent = new Intent(this, ForgotPwdActivity.class);
                startActivity(forgotPwdIntent);
                finish();
                break;
            case R.id.qqlogin:
                // Each platform case records the platform name for caching on success and flags
                // the login as third-party.
                curPlatform = ShareSDK.getPlatform(getApplicationContext(), QZone.NAME);
                isThirdLogin = true;
                thirdPartName = QZone.NAME;
                break;
            case R.id.weibologin:
                curPlatform = ShareSDK.getPlatform(getApplicationContext(), SinaWeibo.NAME);
                isThirdLogin = true;
                thirdPartName = SinaWeibo.NAME;
                break;
            case R.id.weiixn:
                curPlatform = ShareSDK.getPlatform(getApplicationContext(), Wechat.NAME);
                isThirdLogin = true;
                thirdPartName = Wechat.NAME;
                break;
            default:
                MyDebugUtils.e(TAG, v + " onclick not defined!");
                break;
        }
        // Authorization results arrive as messages on handler via MyLoginActionListener. The
        // progress dialog is cancelable and is dismissed by the first message MyHandler receives.
        if (isThirdLogin && curPlatform != null) {
            MyDebugUtils.i(TAG, "第三方登录");
            curPlatform.SSOSetting(false);
            curPlatform.setPlatformActionListener(new MyLoginActionListener(handler));
            curPlatform.authorize();
            dialog = ProgressDialog.show(this, null, "正在访问授权,请稍候...", true, true);
        }
    }

    /**
     * 登录方法
     */
    private void doLogin() {
        // Checks run in order: empty account, account shorter than 6, then empty password, each
        // showing its own toast. For example, "abc12" (5 characters) is rejected before the
        // password is looked at.
        accountname = et_accountname.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        if (!accountname.equals("")) {
            if (accountname.length() < 6) {
                Toast.makeText(getApplicationContext(), "账户不能小于6位", Toast.LENGTH_SHORT).show();
            } else {
                if (!pwd.equals("")) {
                    // Resets the static route flag so the success handler caches the account name
                    // rather than the openid.
                    isThirdLogin = false;
                    // Dismisses any dialog left from a prior attempt before showing a new one, so
                    // only one is referenced by dialog.
                    DialogUtils.dialogDismiss(dialog);
                    dialog = ProgressDialog.show(LoginActivity.this, null, "登录中,请稍候...", true, true);
                    // Fields sent to the CAS security-check endpoint. service carries the API
                    // prefix plus cas_security_check, matching what the third-party path sends.
                    params = new RequestParams();
                    params.put("password", pwd);
                    params.put("username", accountname);
                    params.put("type", "ajax");
                    params.put("client", "app");
                    String string = Deployment.APIPREFIX + "cas_security_check";
                    params.put("service", string);
                    MyDebugUtils.i(TAG, "CAS登录请求：" + ApiUrls.USER.SECURITY_LOGIN);
                    // The asynchronous reply goes to casLoginHandler, which reports to MyHandler.
                    HttpUtil.getClient().post(ApiUrls.USER.SECURITY_LOGIN, params, casLoginHandler);

                } else {
                    Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "请输入账户名", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Created in onCreate, so it is bound to the main thread's Looper and can touch views and
     * dialogs. It dismisses the progress dialog first for every message, whatever its kind.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogUtils.dialogDismiss(dialog);
            switch (msg.what) {
                case Constants.LoginSuccess: {//登录成功
                    isGuidance = true;//显示引导界面
                    MyDebugUtils.i(TAG, "进入了handler的LoginSuccess");
                    MyDebugUtils.i(TAG, "--handleMessage--LoginSuccess->登录成功,缓存数据");
                    User userCHdueaseu = new User();
                    UserContent userContent = ((UserContent) msg.obj);
                    // With a null payload, this case has no break and falls through to
                    // LoginFailed.
                    if (userContent != null) {
                        userCHdueaseu.setUser(userContent);
                        MobclickAgent.onProfileSignIn(userContent.toString());
                        // A password login adds the account name to the saved suggestions,
                        // skipping names already present so the list holds no duplicates from this
                        // path.
                        if (!isThirdLogin) {//非第三方登录
                            userCHdueaseu.setAccountName(accountname);
                            //当前用户保存到自动填充
                            boolean isExist = false;
                            for (int i = 0; i < accounts.length(); i++) {
                                try {
                                    if (accountname.equals(accounts.getString(i))) {
                                        isExist = true;
                                        break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!isExist) {
                                accounts.put(accountname);
                                // commit() writes synchronously, so the updated list is on disk
                                // before the screen may finish below.
                                userAccounts.edit().putString("accountsJArray", accounts.toString()).commit();
                            }
                        } else {
                            userCHdueaseu.setOpenid(openid);
                            userCHdueaseu.setThirdPartName(thirdPartName);
                            userCHdueaseu.setAutoLogin(false);
                            MyDebugUtils.d(TAG, "openid-->" + userCHdueaseu.getOpenid());
                        }
                        //友盟统计用户登录
                        MobclickAgent.onProfileSignIn(userCHdueaseu.getAccountName());
                        // pwd is whatever doLogin last read; it is empty when this instance used
                        // only third-party login.
                        userCHdueaseu.setPwd(pwd);
                        userCHdueaseu.setThirdLogin(isThirdLogin);
                        // Caching happens before the chat login, which may read userid from
                        // userInfoSP.
                        CacheUserInfo.SaveUserInfo(userInfoSP, userCHdueaseu);
                        PushManager.listTags(getApplicationContext());
                        //环信登录
                        registerAndloginEMChat(userContent);
                        // A pending share takes priority over the caller's target page; both paths
                        // finish this activity.
                        if (checkShare()) {//Intent分享
                            share();
                        } else {//登录跳转
                            popupOthers();
                        }
                        break;
                    }
                    // 无用户数据时按登录失败处理
                }
                // Also reached from LoginSuccess with a null payload. In that case msg.obj is
                // null, so err_msg is null and the generic network message is shown.
                case Constants.LoginFailed: {//登录失败
                    String err_msg = (String) (msg.obj);
                    // The literal text "null" is treated like no message, falling back to the
                    // generic network hint.
                    if (err_msg != null && !err_msg.equals("") && !err_msg.equals("null")) {
                        MyDebugUtils.e(TAG, err_msg);
                    } else {
                        err_msg = "登录失败,请检查您的网络";
                        MyDebugUtils.e(TAG, "登录失败");
                    }
                    Toast.makeText(getApplicationContext(), err_msg, Toast.LENGTH_LONG).show();
                    break;
                }
                case Constants.MSG_USERID_FOUND:
                    MyDebugUtils.i(TAG, "--MSG_USERID_FOUND->第三方数据已在缓存中发现");
                    break;
                case Constants.MSG_AUTH_COMPLETE: {//第三方授权成功
                    MyDebugUtils.i(TAG, "第三方验证成功,向服务器发起请求");
                    Toast.makeText(LoginActivity.this, "授权成功，正在跳转登录操作…", Toast.LENGTH_SHORT).show();
                    RequestParams parameter = new RequestParams();
                    @SuppressWarnings("unchecked")
                    ArrayList<String> list = (ArrayList<String>) msg.obj;
                    // The list is read by position: index 0 openid, 1 nickname, 2 avatar, so it
                    // must hold at least three entries.
                    if (list != null) {//openid, nickname, avatar
                        openid = list.get(0);
                        parameter.put("openId", list.get(0));
                        openid = list.get(0);
                        parameter.put("nickname", list.get(1));
                        MyDebugUtils.i(TAG, "当前用户第三方的openid是:" + list.get(0) + ";nickname是:" + list.get(1));
                        parameter.put("type", "ajax");
                        parameter.put("client", "app");
                        String str = Deployment.APIPREFIX + "cas_security_check";
                        parameter.put("service", str);
                        parameter.put("avatar", list.get(2));
                        // The server reply goes to the same casLoginHandler as password login, so
                        // the LoginSuccess branch for third-party users handles it.
                        GetLoginEngine.loginByParameters(parameter, casLoginHandler);
                        // Shown after the request is sent; the next message to MyHandler dismisses
                        // it.
                        if (isThirdLogin) {
                            dialog = ProgressDialog.show(LoginActivity.this, null, "授权成功,正在登录...", true, true);
                        }
                    }
                    break;
                }
                // Authorization cancel, failure and missing-client messages each show only a
                // toast; the dialog was already dismissed at the top.
                case Constants.MSG_AUTH_CANCEL://取消授权
                    Toast.makeText(getApplicationContext(), "登录已取消", Toast.LENGTH_LONG).show();
                    break;
                case Constants.MSG_AUTH_FAILED://授权失败
                    Toast.makeText(getApplicationContext(), "第三方授权失败", Toast.LENGTH_LONG).show();
                    break;
                case Constants.MSG_WECHAT_NO_EXIST://未安装微信客户端
                    Toast.makeText(getApplicationContext(), "请安装微信客户端进行登录", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        /**
         * 登录环信，无环信帐号时先请求创建
         */
        private void registerAndloginEMChat(UserContent userContent) {
            // Logs in directly when the server reply already carries a chat username. Otherwise it
            // asks the server to create a chat account first and logs in from that callback.
            if (userContent.getEasemob() != null && userContent.getEasemob().getUsername() != null) {
                UserContent.EaseMob easemob = userContent.getEasemob();
                String emusername = easemob.getUsername();
                String empwd = easemob.getPassword();
                MyDebugUtils.d(TAG, "userContent" + userContent.toString() + "username->" + emusername);
                EMChatManager.getInstance().login(emusername, empwd, new MyEMCallBack(emusername));
            } else {
                //没有环信帐号，请求环信创建帐号API
                String userid = userInfoSP.getString("userid", "");
                // userid comes from userInfoSP and is an empty string if none is stored.
                RequestParams params = new RequestParams();
                params.put("userid", userid);
                // Builds a GET URL with userid in the query string; false asks the library not to
                // URL-encode it.
                String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.EMChat.EM_LOGIN, params);
                MyDebugUtils.d("LoginActivityEMchat login url-->", url);
                EMLoginResponseHander emLoginHandler = new EMLoginResponseHander();
                emLoginHandler.setOnEMAccountCreatedListener(new EMLoginResponseHander.OnEMAccountCreatedListenner() {
                    @Override
                    public void onAccountCreated(String emusername, String empwd) {
                        // Uses the credentials returned by the creation request, with the same
                        // callback as the direct login path.
                        EMChatManager.getInstance().login(emusername, empwd, new MyEMCallBack(emusername));
                    }

                    @Override
                    public void onRequestFailed(String failureMessage) {
                        MyDebugUtils.e(failureMessage, failureMessage);
                    }
                });
                HttpUtil.get(url, emLoginHandler);
            }


        }

    }


    /**
     * 界面跳转
     */
    private void popupOthers() {
        // With no target page, nothing is started and the screen just closes, optionally reporting
        // a result.
        if (intentTo != null) {
            Intent intent = new Intent();
            intent.putExtra("busId", busId);
            intent.putExtra("isGuidance", isGuidance);
            intent.setClass(LoginActivity.this, intentTo);

            // A caller that named LoginActivity itself as the target is sent to MainActivity_v4
            // instead, so login does not reopen itself.
            if (intentTo == LoginActivity.class) {
                MyDebugUtils.e(TAG, "Recycling start LoginActivity, jump to MainActivity");
                intent.setClass(LoginActivity.this, MainActivity_v4.class);
            }
            startActivity(intent);
        }
        // Set before finish() so the caller of actionAskForResult receives RESULT_OK.
        if (isCallback) {
            setResult(Activity.RESULT_OK);
        }
        finish();


    }

    /**
     * 控制键盘布局,防止键盘遮挡指定控件
     *
     * @param root     root layout of activity
     * @param scrollTo the view that you don't want it was blocked by keyboard
     */
    private void controlKeyboardLayout(final View root, final View scrollTo) {
        // Runs on every layout pass of the root. A hidden height above 100 px is taken to mean the
        // keyboard is up. Example: root view height 1920, visible bottom 1100, so 820 is hidden; a
        // button at y 1000 with height 150 gives a scroll of 1000 + 150 − 1100 = 50.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // 获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);
                        // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                        int rootInvisibleHeight = root.getRootView()
                                .getHeight() - rect.bottom;
                        // 若不可视区域高度大于100，则键盘显示
                        if (rootInvisibleHeight > 100) {
                            int[] location = new int[2];
                            // 获取scrollToView在窗体的坐标
                            scrollTo.getLocationInWindow(location);
                            // 计算root滚动高度，使scrollToView在可见区域的底部
                            int srollHeight = (location[1] + scrollTo
                                    .getHeight()) - rect.bottom;
                            // Negative values are clamped to 0 so the root never scrolls downward.
                            root.scrollTo(0, srollHeight > 0 ? srollHeight : 0);
                        } else {
                            // 键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // No extra handling; the default behaviour applies.
        super.onConfigurationChanged(newConfig);
    }

    void hiddenInputMethod(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while an input method is active, using the clicked view's window
        // token.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    /**
     * Carries the chat username so that a successful login can record it in MyApplication.
     */
    private class MyEMCallBack implements EMCallBack {
        private String emusername;

        public MyEMCallBack(String username) {
            this.emusername = username;
        }

        @Override
        public void onSuccess() {
            MyDebugUtils.d(TAG, "emcallback success");
            MyApplication.getInstance().setUserName(emusername);
            UserLoginInfo.EMLogin = true;
            // Any exception from loading contacts is printed and skips the ACTION_EMSERVER_LOGGED
            // broadcast, although EMLogin is already true.
            try {
                EMChatContactUtil.loadContacts();
                Intent intent = new Intent(Constants.ACTION_EMSERVER_LOGGED);
                intent.putExtra("result", Constant.ConnectionStatus.Logged);
                LoginActivity.this.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(int arg0, String arg1) {

        }

        /**
         * Errors are only logged; the main login has already succeeded, and this activity has
         * usually finished by now.
         */
        @Override
        public void onError(int arg0, String errMsg) {

            MyDebugUtils.e(TAG, errMsg);
        }
    }

}
