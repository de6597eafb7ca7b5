/*
 * Registers a new account and, on success, logs it straight in and opens the main screen. onClick
 * checks the network and validates account, password and nickname. It then posts them with
 * location data to the register endpoint. RegisterHandler turns a successful reply into a CAS
 * login request, built from the same account and password and sent through GetLoginEngine with
 * casLoginHandler. casLoginHandler and HttpUtil are both built around one MyHandler. handleMessage
 * saves the user and opens the main screen for what 0 with user data, and otherwise shows a
 * network error. The agreement label opens a bundled agreement page.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Deployment;
import cn.torritra.plotwiki.domain.user.User;
import cn.torritra.plotwiki.domain.user.UserContent;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.CacheUserInfo;
import cn.torritra.plotwiki.engine.GetLoginEngine;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.engine.handler.CASLoginHandler;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;
import cn.torritra.plotwiki.utils.StringUtil;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private final static String TAG = "RegisterActivity";
    private EditText et_email,et_name,et_pwd;
    private Button bt_regist;
    private TextView tv_protocol;
    protected boolean loginServiceFlag = false;
    private HttpUtil httpUtil = null;
    private MyHandler handler = null;
    private HeaderBar headerbar;
    /**
     * Kept as fields because the login request and MyHandler reuse the account and password
     * entered for registration.
     */
    private String name = "", email = "", pwd = "";
    private ProgressDialog dialog;
    private CheckBox checkbox = null;
    /**
     * Holds the login request built in RegisterHandler; it is separate from the local params that
     * onClick builds for registration.
     */
    private RequestParams params;

    private CASLoginHandler casLoginHandler;// 监听Handler
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题，必须放在setContentView之前
        setContentView(R.layout.activity_regist);
        initView();
        initDate();
        initListener();
        //引擎
        initEngine();
    }

    /**
     * All three share one MyHandler created here on the main thread, so handleMessage runs there.
     */
    private void initEngine() {
        handler = new MyHandler();
        httpUtil = new HttpUtil(handler);
        casLoginHandler = new CASLoginHandler(this, handler); // 用于登录的handler
    }
    

    private void initDate() {
    	// Html.fromHtml renders the u tags so the agreement label appears underlined.
    	tv_protocol.setText(Html.fromHtml("<u>"+"邻里中国网用户协议"+"</u>"));
    	
	}
    
    private void initListener() {
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking the agreement box makes the register button clickable; unticking makes
				// it unclickable again.
				if (isChecked) {
					bt_regist.setClickable(true);
				} else {
					bt_regist.setClickable(false);
				}
			}
		});
    	tv_protocol.setOnClickListener(this);
    
	}

    private void initView() {
        headerbar = (HeaderBar) findViewById(R.id.registheader);
        headerbar.setTitle("用户注册");
        et_email = (EditText) findViewById(R.id.regist_et_email);
        et_name = (EditText) findViewById(R.id.regist_et_name);
        et_pwd = (EditText) findViewById(R.id.regist_et_pwd);
        checkbox = (CheckBox) findViewById(R.id.register_checkbox);
        bt_regist = (Button) findViewById(R.id.regist_btn_regist);
        tv_protocol = (TextView) findViewById(R.id.register_protocol);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_protocol:
			// Opens the agreement page from the app's bundled assets rather than from a server
			// URL.
			WebViewActivity.actionStart(RegisterActivity.this, "file:///android_asset/privacypolicy.html", "邻里中国网用户协议");
        	 break;
       	case R.id.regist_btn_regist:
       		//验证
       		if (PubUtil.checkNetWork(this)) {
       			email = et_email.getText().toString().trim();
       			pwd = et_pwd.getText().toString().trim();
       			name = et_name.getText().toString().trim();
       			if (email.equals("")) {
       				Toast.makeText(getApplicationContext(), "请输入您的邮箱", Toast.LENGTH_SHORT).show();
       				break;
       			}
       			// The account field accepts either an email address or a mobile number.
       			if (!(StringUtil.isValidEmail(email) || StringUtil.isMobileNumber(email))) {
       				Toast.makeText(getApplicationContext(), "账号格式错误,请输入邮箱或手机号码", Toast.LENGTH_SHORT).show();
       				MyDebugUtils.i(TAG, "\"" + email + "\"");
       				break;
       			}
       			if (pwd.equals("")) {
       				Toast.makeText(getApplicationContext(), "请输入您的密码", Toast.LENGTH_SHORT).show();
       				break;
       			}
       			if (pwd.length() < 5) {
       				Toast.makeText(getApplicationContext(), "密码不能少于5位", Toast.LENGTH_SHORT).show();
       				break;
       			}
       			if (name.equals("")) {
       				Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
       				break;
       			}
       			// This local params shadows the field and carries only the registration fields.
       			RequestParams params = new RequestParams();
       			params.put("username", name);
       			params.put("pwd", pwd);
       			params.put("email", email);
       				//用户定位
       			if(UserSelectedAddress.myLongitude==0.0||UserSelectedAddress.myLatitude==0.0){
       				    params.put("lng", "116.501396");
               			params.put("lat", "39.921211");
               			params.put("plotid", "77175");
       			}else{
       			params.put("lng", ""+UserSelectedAddress.myLongitude);
       			params.put("lat", ""+UserSelectedAddress.myLatitude);
       			params.put("plotid",""+UserSelectedAddress.plotid);
       			}
       			// The reply is handled asynchronously by RegisterHandler; nothing else happens in
       			// this method afterwards.
       			client.post(ApiUrls.USER.REGIST, params, new RegisterHandler());
       			MyDebugUtils.i(TAG, "注册请求:"
       					+ ApiUrls.USER.REGIST);
       		}
       		break;
       	}
		
	}
    
    void showInfo() {
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        LinearLayout root = new LinearLayout(this);
        TextView tv = new TextView(this);
        tv.setTextColor(Color.WHITE);
        // The text box is half the screen width wide and 0.618 of that tall. For a width of 1080
        // that gives 540 by 333 after the int cast.
        int size = MyApplication.width / 2;
        tv.setLayoutParams(new LinearLayout.LayoutParams(size, (int) ((double) size * 0.618)));
        tv.setBackgroundColor(Color.parseColor("#666666"));
        tv.setAlpha((float) 0.9);
        tv.setText("注册成功，正在登陆...");
        tv.setGravity(Gravity.CENTER);
        root.addView(tv);
        toast.setView(root);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
  }
    private class RegisterHandler extends BaseJsonHandler{

		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			 if(response.toString().equals("error")){
	                Toast.makeText(getApplicationContext(),
	                        "服务繁忙，请稍后再试吧~", Toast.LENGTH_SHORT).show();
	                MyDebugUtils.e(TAG, "注册失败:"+response);
	            }else{
	                try {
	                    MyDebugUtils.i(TAG, "服务器返回的数据:"+response.toString());
	                    // isSuccess 0 means the server rejected the registration, and its
	                    // errorMessage is shown; any other value is treated as success.
	                    if (((String) response.get("isSuccess")).equals("0")) {
	                    	Toast.makeText(getApplicationContext(),
	                    			(String)response.get("errorMessage")	, Toast.LENGTH_SHORT).show();
	                    }else{//注册成功时,进行登录
	                            // Login sends the email-or-phone account as username, not the
	                            // nickname, together with the password trimmed in onClick.
	                            params = new RequestParams(); 
	                            params.put("password", pwd);
	                            params.put("username",  email);
	                            params.put("type", "ajax");
	                            params.put("client", "app");
	                            params.put("service", Deployment.APIPREFIX + "cas_security_check");
	            			Toast.makeText(getApplicationContext(),	"注册成功，正在登陆...", Toast.LENGTH_SHORT).show();
							// casLoginHandler was built with MyHandler in initEngine, and
							// handleMessage reads what 0 with a UserContent as a successful login.
							GetLoginEngine.loginByParameters(params, casLoginHandler); // 登录
						}
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	            }
			
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
			MyDebugUtils.e(TAG,  errorResponse+"", throwable);
            // Only reports the failure; the entered fields stay filled so the user can retry.
            Toast.makeText(getApplicationContext(), "注册失败,请检查您的网络", Toast.LENGTH_SHORT).show();
		}

    }
    private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			MyDebugUtils.d(TAG, "MyHandler-->handleMessage"
					+ msg.toString());
			super.handleMessage(msg);
	        // For what 0, msg.obj carries the logged-in UserContent.
	        UserContent user = null;
			switch (msg.what) {
			case 0:
				MyDebugUtils.i(TAG, "自动登录成功,缓存数据");
				User internettuser = new User();
				user = (UserContent) msg.obj;
				if(user!=null){
					internettuser.setUser(user);
					// Stores the same account and password that the automatic login just used, so
					// the saved credentials match what the server accepted.
					internettuser.setAccountName(email);
					internettuser.setPwd(pwd);
					internettuser.setThirdLogin(false);
					CacheUserInfo.SaveUserInfo(userInfoSP, internettuser);
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this, MainActivity_v4.class);
					// The main screen gets isGuidance true, and finishing here removes
					// registration from the back stack.
					intent.putExtra("isGuidance", true);
					startActivity(intent);
					RegisterActivity.this.finish();
					break;
				}
				// 没有用户数据时按登录失败处理
			case 1:
				// 登录失败
				MyDebugUtils.e(TAG, "登录失败");
				Toast.makeText(getApplicationContext(),"网络出错,请检查您的网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	}

}
