/*
 * Registers a new account and then logs straight in with the same credentials. onClick trims and
 * validates the email, password and nickname, then sends them through an HttpManager built around
 * RegisterHandler. RegisterHandler takes message 4455, reads the reply stored under the register
 * URL, and on success sends the kept email and password to the login endpoint with the
 * application's shared cookie store. LoginResponseHandler stores the returned profile in
 * preferences and replaces this screen with MyCenterActivity. The email and password fields carry
 * the values from validation into both the login request and the saved preferences.
 */
package cn.torritra.plotwiki;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.util.EmailValidator;
import cn.torritra.util.HttpManager;
import cn.torritra.util.NetworkUtils;
import cn.torritra.widget.HeaderBar;

import com.a.a.a.g;
import com.a.a.a.r;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Built in onCreate around handler; registration replies reach RegisterHandler as Messages.
	 */
	private HttpManager httpClient = null;
	private RegisterHandler handler = null;// 注册的Handler，获取服务器响应信息
	private String userName = "";// 昵称
	private String email = "";
	private String password = "";
	private CheckBox agreeCheckBox = null;
	private EditText emailEdit;
	private EditText pwdEdit;
	private EditText nameEdit;
	private HeaderBar header;
	private TextView protocolView;
	Button registerButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_protocol:// 打开用户协议
			Intent docsIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("http://docs.example/static/fwtk.html"));
			startActivity(docsIntent);
			break;
		case R.id.regist_btn_regist:// 注册
			// Holds the result of NetworkUtils.isNetworkAvailable; without a network no field is
			// read.
			boolean isWifi = NetworkUtils.isNetworkAvailable(RegisterActivity.this);
			if (isWifi) {
				email = emailEdit.getText().toString().trim();// 获取文本框内容时，需要去掉前后空格
				password = pwdEdit.getText().toString().trim();
				userName = nameEdit.getText().toString().trim();
				// Checks run in order (empty email, email format, empty password, fewer than 5
				// characters, empty nickname), and the first failure shows a toast and stops; e.g.
				// " abcd " trims to 4 characters and is rejected.
				if (email.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入您的邮箱",
							Toast.LENGTH_SHORT).show();
				} else {
					boolean isValidEmail = EmailValidator.isValid(email);// 验证邮箱格式是否合法
					if (!isValidEmail) {
						Toast.makeText(getApplicationContext(), "邮箱格式错误",
								Toast.LENGTH_SHORT).show();
						Log.i("email", "\"" + email + "\"");
					} else if (password.equals("")) {
						Toast.makeText(getApplicationContext(), "请输入您的密码",
								Toast.LENGTH_SHORT).show();
					} else if (password.length() < 5) {
						Toast.makeText(getApplicationContext(), "密码不能少于5位",
								Toast.LENGTH_SHORT).show();
					} else if (userName.equals("")) {
						Toast.makeText(getApplicationContext(), "请输入昵称",
								Toast.LENGTH_SHORT).show();
					} else {
						String getMethodUrl = "http://api.example/app/m/p/user/regist";
						// Names and values pair up by index: username, pwd, email.
						String[] paramsName = { "username", "pwd",
								"email"};
						String[] paramsVelue = { userName, password, email};
						// The dialog opened here is closed when RegisterHandler handles message
						// 4455.
						showDialog("");
						httpClient.request(0, getMethodUrl,
								paramsName, paramsVelue);
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		header = (HeaderBar)findViewById(R.id.registheader);
		header.setTitle("用户注册");
		emailEdit = (EditText) findViewById(R.id.regist_et_email);
		nameEdit = (EditText) findViewById(R.id.regist_et_name);
		pwdEdit = (EditText) findViewById(R.id.regist_et_pwd);

		agreeCheckBox = (CheckBox) findViewById(R.id.register_checkbox);
		registerButton = (Button) findViewById(R.id.regist_btn_regist);
		agreeCheckBox
				.setOnCheckedChangeListener(new AgreementCheckedListener(this));
		protocolView = (TextView) findViewById(R.id.register_protocol);
		protocolView.setText(Html.fromHtml("<u>示例社区网用户协议</u>"));
		protocolView.setOnClickListener(this);
		// The handler must exist before HttpManager is constructed, since the manager receives it.
		handler = new RegisterHandler();
		httpClient = new HttpManager(handler);
	}

	/**
	 * 点击空白区域，将虚拟键盘隐藏
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the keyboard for the focused view; the event counts as consumed only when hiding
		// reports success, and with no focus it returns false.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return false;
		}
		boolean isSuccess = imm.hideSoftInputFromWindow(focus
				.getWindowToken(), 0);
		return isSuccess;
	}
	
	private class RegisterHandler extends Handler {
		public RegisterHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage");
			super.handleMessage(msg);
			// Only message 4455 is handled; all others are ignored.
			switch (msg.what) {
			case 4455:// 注册请求返回
				Bundle data = msg.getData();
				String url = "http://api.example/app/m/p/user/regist";
				// The reply is stored in the Bundle under the register URL as its key, and the
				// value "error" marks a failed request.
				String resultStr = data.getString(url);
				/*关闭对话框*/
				dismissDialog();
				/*从服务器返回状态，成功：自动登录；失败：提示错误信息*/
				if(resultStr.equals("error")){
					Toast.makeText(getApplicationContext(), "服务器出错了，请稍后再试吧~", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject result = new JSONObject(resultStr);
						String isSuccess = (String) result.get("isSuccess");
						// Any isSuccess other than "0" counts as success, and the login then
						// reuses the email and password kept from validation.
						if (!isSuccess.equals("0")) {
							r uri = new r();
							uri.a("accountName", email);
							uri.a("pwd", password);
							com.a.a.a.a client = HttpManager.getLoginClient();
							// The cookie store is created on first need, before it is handed to
							// the login client, so the login's cookies land in the
							// application-wide store read afterwards.
							if(MyApplication.getInstance().cookieStore == null)
								MyApplication.getInstance().initCookieStore();
							Log.i("用户", "http://api.example/app/m/p/user/login");
							client.a(MyApplication.getInstance().cookieStore);
							client.a("http://api.example/app/m/p/user/login",uri, new LoginResponseHandler());
						}else{
							// On "0" the server's own errorMessage is shown as is.
							String errorMessage = (String) result.get("errorMessage");
							Toast.makeText(getApplicationContext(), errorMessage,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "服务器出错了，请稍后再试吧~", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	/*登陆*/
	private class LoginResponseHandler extends g{

		@Override
		public void a() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
		}

		@Override
		public void a(JSONObject response) {
			try {
				Log.i("登陆返回的信息", response.toString());
				String isSuccess = (String) response.get("isSuccess");
				// Only "1" proceeds; any other value does nothing and shows no message.
				if (isSuccess.equals("1")) {
					// The cookie scan only logs whether JSESSIONID is present and changes no
					// state.
					List<Cookie> cookies = MyApplication.getInstance().cookieStore.getCookies();
					for (int i = 0; i < cookies.size(); i++) {
						if ("JSESSIONID".equals(cookies.get(i).getName())) {
							Log.e("sessionId", "JSESSIONID received");
						}
					}
					JSONObject userInfo = response.getJSONObject("user");
					Log.i("存储用户信息", "存储用户信息onSuccess" + userInfo.getString("name"));
					SharedPreferences settings = MyApplication.getInstance().getPreferences();
					SharedPreferences.Editor edit = settings.edit();
					edit.putString("accountName", email);
					edit.putString("userid", userInfo.getString("userid"));
					edit.putString("name", userInfo.getString("name"));
					edit.putString("pwd", password);
					edit.putString("default_plotName",
							userInfo.getString("default_plotName"));
					edit.putString("avatar",
							userInfo.getString("avatar"));
					edit.putBoolean("isThirdLogin", false);
					// The response key is "default_plotId" while the preference key is
					// "default_plotid", and other screens read the lowercase form.
					edit.putString("default_plotid", userInfo.getString("default_plotId"));
					edit.putString("phoneNum", userInfo.getString("phoneNum"));
					// commit writes synchronously, so MyCenterActivity sees the new values once it
					// starts.
					edit.commit();
					Intent intent = new Intent(RegisterActivity.this,
							MyCenterActivity.class);
					RegisterActivity.this.startActivity(intent);
					// Finishing removes this screen, so Back from the user centre does not return
					// here.
					RegisterActivity.this.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "服务器出错了，请稍后再试吧~", Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		public void a(Throwable e) {
			Log.e("onFailure", e.toString());
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试",
					Toast.LENGTH_SHORT).show();
			
		}
		
	}


}
