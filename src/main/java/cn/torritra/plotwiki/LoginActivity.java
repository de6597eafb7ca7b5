/*
 * Signs the user in either with a typed account name and password or with a QZone or Sina Weibo
 * identity obtained through ShareSDK, and all three paths post to the same login endpoint with a
 * LoginResponseHandler. Password login is sent directly from onClick. Third-party identities reach
 * LoginHandler as message 1 when the platform already holds a user id, or as message 5 after
 * authorization completes. A reply whose isSuccess is "1" writes user details to the application's
 * user preferences and finishes the activity. The shared fields isThirdPartyLogin, openId,
 * nickname, accountName and password carry state from the click code to the callbacks and the
 * reply handler.
 */
package cn.torritra.plotwiki;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import cn.torritra.util.HttpManager;
import cn.torritra.util.NetworkUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.a.a.a.r;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements OnClickListener {
	private EditText accountInput;
	private EditText pwdInput;
	/**
	 * Set only by the authorization cancel callback and never reset here; once true, onResume
	 * stops showing the progress dialog for third-party login.
	 */
	private boolean loginCancelled=false;
	/**
	 * Shown when a password request starts, or on resume during third-party login; the response
	 * handler's no-argument override dismisses it if it exists.
	 */
	public ProgressDialog progressDialog2;
	/**
	 * Created in onCreate on the UI thread, so its handleMessage runs there; onClick and the
	 * authorization callback both post to it.
	 */
	private LoginHandler handler;// 用于处理第三方登录结果的Handler

	/**
	 * Third-party user id and display name, filled from the platform's stored data or on
	 * authorization complete, then sent by LoginHandler.
	 */
	private String openId="";
	private String nickname="";
	/**
	 * Trimmed form input; password is written to preferences after any successful login, including
	 * third-party ones.
	 */
	private String accountName="";
	private String password="";
	
	/**
	 * Set by checkIntentExtra; when true a successful login returns to the caller instead of
	 * opening MyCenterActivity.
	 */
	Boolean isLoginForComment=false;//是否带有info参数跳转过来登录

	String thirdPartyName="";
	
	/**
	 * Chooses which preference keys the reply handler writes and whether onResume shows the
	 * dialog.
	 */
	private Boolean isThirdPartyLogin=false;//是否为第三方登录
	@Override
	public void onClick(View arg0) {
		// Stays null for the password and register buttons, so the third-party block after the
		// switch runs only for the QQ and Weibo buttons.
		Platform platform=null;
		switch (arg0.getId()) {
		case R.id.qqlogin:
			 platform = ShareSDK.getPlatform(getApplicationContext(), QZone.NAME); //执行用户登陆中
			isThirdPartyLogin=true;
			thirdPartyName=QZone.NAME;
			break;
		case R.id.weibologin:
			 platform = ShareSDK.getPlatform(getApplicationContext(), SinaWeibo.NAME); // 执行用户登陆
			isThirdPartyLogin=true;
			thirdPartyName=SinaWeibo.NAME;
			break;
		case R.id.login_btn_login:
			// With no network this case does nothing, not even a toast.
			if(NetworkUtils.isNetworkAvailable(this)){
				accountName=accountInput.getText().toString().trim();
				password=pwdInput.getText().toString().trim();
				// Checks run in order: empty account, account under 6 characters, then empty
				// password; each shows a toast and returns before any dialog appears.
				if(!accountName.equals("")){
					if(accountName.length()<6){
						Toast.makeText(getApplicationContext(), "账户名太短", Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					Toast.makeText(getApplicationContext(), "请输入账户名", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!password.equals("")){
						isThirdPartyLogin=false;
						// Indeterminate and cancelable, so the user can dismiss it while the
						// request is still pending.
						progressDialog2 = ProgressDialog.show(this, null,
								"登录中,请稍后...", true, true);
						if (NetworkUtils.isNetworkAvailable(LoginActivity.this)){
							// Both branches send identical parameters; only the non-Wi-Fi branch
							// applies the 20-second setting.
							if(NetworkUtils.isWifiConnected(this)){
								r requestParams2=new r();
								requestParams2.a("accountName",accountName);
								requestParams2.a("pwd", password);	
								/**
								 * 如果已经登录成功，把返回的JSESSIONID发给服务器,作为cookie放在请求信息中，能表明这次操作的用户是谁
								 */
								com.a.a.a.a client=HttpManager.getClient();
								// The cookie store is created lazily, so every login request
								// shares one store, which the reply handler later scans for
								// JSESSIONID.
								if(MyApplication.getInstance().cookieStore==null){//初始化MyCookie
									Log.i("初始化myCookieStore", "初始化myCookieStore");
									MyApplication.getInstance().initCookieStore();
								}
								Log.i("用户", "http://login.example/app/m/p/user/login");
								client.a(MyApplication.getInstance().cookieStore);//把cookie放进header中
								client.a("http://login.example/app/m/p/user/login",requestParams2,new LoginResponseHandler());
							}else{
								r requestParams2=new r();
								requestParams2.a("accountName",accountName);
								requestParams2.a("pwd", password);	
								/**
								 * 如果已经登录成功，把返回的JSESSIONID发给服务器,作为cookie放在请求信息中，能表明这次操作的用户是谁
								 */
								com.a.a.a.a client=HttpManager.getClient();
								if(MyApplication.getInstance().cookieStore==null){//初始化MyCookie
									Log.i("初始化myCookieStore", "初始化myCookieStore");
									MyApplication.getInstance().initCookieStore();
								}
								client.a(MyApplication.getInstance().cookieStore);//把cookie放进header中
								client.a(20*1000);// 设置连接超时为20秒
								client.a("http://login.example/app/m/p/user/login",requestParams2,new LoginResponseHandler());
							}}else{
								progressDialog2.dismiss();
							}
				}else{
					Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			break;
		// Opens registration and closes this screen without any third-party handling.
		case R.id.login_btn_regist:
			startActivity(new Intent(this, RegisterActivity.class));
			isThirdPartyLogin=false;
			finish();
			break;
		}
		
		if(isThirdPartyLogin && platform!=null){
			String userId=platform.getDb().getUserId();
			Log.i("userID",userId);
    		// An empty id means the platform holds no stored authorization, so SSO authorization
    		// is requested and ThirdPartyListener later sends message 5.
    		if(userId==null || userId.equals("")){
    			Log.i("id为空", "id为空");
    			platform.SSOSetting(true);
    			platform.setPlatformActionListener(new ThirdPartyListener()); // 设置授权事件回调
        		// 执行授权
        		platform.authorize();
    		}else{
    			// A stored id is reused: message 1 goes straight to the handler with no new
    			// authorization.
    			String userName=platform.getDb().getUserName();
    			Message msg=new Message();
				msg.what=1;
				openId=userId;
				nickname=userName;
				handler.sendMessage(msg);
    			Log.i("id不为空", "id不为空");
    		}
		}
		
	}

	/**
	 * Receives ShareSDK authorization results; only onComplete continues the login.
	 */
	private class ThirdPartyListener implements PlatformActionListener {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
		}
		@Override
		public void onCancel(Platform arg0, int arg1) {
			// 用布尔型变量记录取消了授权，onResume中据此不再弹出登录对话框
			Log.i("执行了cancel", "执行了cancel");
			loginCancelled=true;
		}
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> arg2) {
			// 执行用户登陆操作成功
			Log.i("返回action的值", action+"");
			// Only user-info or authorizing actions start the server login; any other action code
			// is ignored.
			if (action == Platform.ACTION_USER_INFOR || action == Platform.ACTION_AUTHORIZING) {
				Message msg=new Message();
				msg.what=5;
				openId=platform.getDb().getUserId();
				nickname=platform.getDb().getUserName();
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Messages 1 and 5 take the same path; any other what value does nothing.
	 */
	private class LoginHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
			case 5:{
				Log.i("第三方登录成功", "向服务器发起请求");
				r requestParams5=new r();
				requestParams5.a("openId",openId);
				requestParams5.a("nickname",nickname);
				Log.i("openid", openId);
				try {
					// This runs after nickname has already gone into requestParams5, so the
					// parameter keeps the raw name while the field and log get the encoded form.
					nickname=URLEncoder.encode(nickname, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.i("nickname", nickname);
				Log.i("uri", "http://login.example/app/m/p/user/login");
				com.a.a.a.a client=HttpManager.getClient();
				if(MyApplication.getInstance().cookieStore==null){//初始化MyCookie
					Log.i("初始化myCookieStore", "初始化myCookieStore");
					MyApplication.getInstance().initCookieStore();
				}
				client.a(MyApplication.getInstance().cookieStore);//把cookie放进header中
				client.a("http://login.example/app/m/p/user/login", requestParams5, new LoginResponseHandler());
			}
			}
		}
	}

	/**
	 * One reply handler serves the password request and both third-party requests.
	 */
	private class LoginResponseHandler extends com.a.a.a.g {
		@Override
		public void a(JSONObject JSONObject) {
			try {
				Log.i("登陆返回的信息", JSONObject.toString());
				// A missing key throws JSONException, which is only logged, so the screen stays
				// open.
				String str=(String) JSONObject.get("isSuccess");
				if(str.equals("1")){
					/**
					 * 检查返回的cookie中是否有JSESSIONID
					 */
					List<Cookie> cookies = MyApplication.getInstance().cookieStore.getCookies();
					// Only logs whether a JSESSIONID cookie is present; the result does not change
					// what happens next.
					for (int i=0; i<cookies.size(); i++) { 
						if ("JSESSIONID".equals(cookies.get(i).getName())) {
							Log.e("sessionId", "JSESSIONID已获取");  
						}
					}
					JSONObject jsonObject=JSONObject.getJSONObject("user");
					Log.i("存储用户信息","存储用户信息onSuccess"+jsonObject.getString("name"));
					SharedPreferences.Editor editor=MyApplication.getInstance().getUserPreferences().edit();
					// Third-party login saves openid and the platform name, password login saves
					// accountName; every other key is written on both paths.
					if(isThirdPartyLogin){
						editor.putString("openid", openId);
						editor.putString("thirdPartName",thirdPartyName);//判断是三方登录的话,保存三方平台的openid
					}else{
						editor.putString("accountName",accountName);//判断是登录平台账号,则保存账号名称
					}
					editor.putString("userid",jsonObject.getString("userid"));
					editor.putString("name",jsonObject.getString("name"));
					editor.putString("pwd", password);
					editor.putString("default_plotName", jsonObject.getString("default_plotName"));
					editor.putString("avatar", jsonObject.getString("avatar"));
					editor.putBoolean("isThirdLogin", isThirdPartyLogin);
					editor.putString("default_plotid", jsonObject.getString("default_plotId"));
					editor.putString("phoneNum", jsonObject.getString("phoneNum"));
					// commit writes synchronously, so the values are stored before the activity
					// finishes and the next screen reads them.
					editor.commit();
					
					Log.i("loginForComment",isLoginForComment+"");
					// When opened for commenting, the activity just finishes and returns to
					// whatever started it.
					if(isLoginForComment==false){
					Log.i("去跳转",isLoginForComment+"");
					Intent intent=new Intent(LoginActivity.this,MyCenterActivity.class);
					startActivity(intent);}
					LoginActivity.this.finish();
				}else {
					String error=(String) JSONObject.get("errorMessage");
					Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
					pwdInput.setText("");
				}
			} catch (JSONException e) {
				Log.e("JSON解析异常", e.toString());
			}
		}

		@Override
		public void a(Throwable arg0) {
			Log.e("onFailure", arg0.toString());
			arg0.printStackTrace();
			Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void a() {
			// The null check is needed because the dialog exists only after a login path has shown
			// it.
			if(progressDialog2!=null){
				progressDialog2.dismiss();
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initViews();
		checkIntentExtra();
		ShareSDK.initSDK(this);
		// Created after the views; button taps cannot reach the handler before onCreate returns.
		handler=new LoginHandler();
	}
	public void initViews(){
		accountInput=(EditText) findViewById(R.id.login_et_account);
		pwdInput=(EditText) findViewById(R.id.login_et_pwd);
		Button weiboLoginBtn=(Button) findViewById(R.id.weibologin);
		Button qqloginBtn=(Button) findViewById(R.id.qqlogin);
		LinearLayout buttonLayout=(LinearLayout) findViewById(R.id.login_linear_button);
		// Inputs and buttons are 7% of screen height, rounded: a 1920 px screen gives
		// 1920*0.07+0.5 = 134.9, so 134.
		int windowHeight=MyApplication.getInstance().screenHeight;//获取屏幕高度
		float heightRatio=(float) 0.07;
		int elementHeight=(int)(windowHeight*heightRatio+0.5f);//获取目标组件所占高度

		LayoutParams inputParams=new LayoutParams(LayoutParams.FILL_PARENT,elementHeight);
		accountInput.setLayoutParams(inputParams);
		pwdInput.setLayoutParams(inputParams);
		
		LayoutParams btnLayoutParams=new LayoutParams(LayoutParams.FILL_PARENT,elementHeight);
		// The button row's top margin is a quarter of that height (134/4 = 33), and the Weibo
		// button shares the same params object; the QQ button uses a fifth (26).
		btnLayoutParams.setMargins(0, (int)(elementHeight/4), 0 , 0);
		buttonLayout.setLayoutParams(btnLayoutParams);
		weiboLoginBtn.setLayoutParams(btnLayoutParams);
		
		LayoutParams thirdLoginBtnParams=new LayoutParams(LayoutParams.FILL_PARENT,elementHeight);
		thirdLoginBtnParams.setMargins(0, (int)(elementHeight/5), 0, 0);
		qqloginBtn.setLayoutParams(thirdLoginBtnParams);
	}
	public void checkIntentExtra(){
		Intent intent=getIntent();
		String info=intent.getStringExtra("info");
		// Any non-empty info value marks the login as being for commenting; the value itself is
		// never read.
		if(info!=null && !info.equals("")){
			isLoginForComment=true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On returning from the third-party authorization screen the progress dialog reappears
		// unless authorization was cancelled.
		if(isThirdPartyLogin && loginCancelled==false){
			progressDialog2 = ProgressDialog.show(this, null,"登录中,请稍后...", true, true);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
	}
}
