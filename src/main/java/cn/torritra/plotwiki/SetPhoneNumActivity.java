/*
 * Binds a phone number to a user in two requests to the same server endpoint. onCreate reads the
 * user id and current number from the launching intent, and if a number is already present it
 * hides the entry form and shows that number in a formatted message. The first commit button posts
 * the id and a checked number; on success SendCodeHandler swaps the number form for the code form
 * and looks up the code input. The second button posts the same id and number plus the typed code,
 * and BindPhoneHandler returns result 113 and finishes on success. phoneNum and validateCodeEdit
 * carry state from the first step into the second.
 */
package cn.torritra.plotwiki;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.util.EmailValidator;
import cn.torritra.util.HttpClientFactory;
import cn.torritra.util.HttpManager;
import cn.torritra.util.NetworkUtils;
import cn.torritra.widget.HeaderBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机界面
 * 
 */
public class SetPhoneNumActivity extends BaseActivity implements
		OnClickListener {

	private HeaderBar headerBar;
	/** 初始时 显示填写手机号码的输入框 */
	private LinearLayout pwdLayout;
	/** 若获取验证码成功 显示填写验证码的输入框 */
	private LinearLayout validateLayout;
	private EditText phoneEdit;
	private EditText validateCodeEdit;
	private DefaultHttpClient httpClient = HttpClientFactory.getHttpClient();
	private CookieStore cookieStore = null;
	/** 验证码 */
	private String validateCode;
	private String userId;
	private String phoneNum;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setphonenum_btn_commit:
			// 第一次提交 获取验证码
			phoneNum = phoneEdit.getText().toString().trim();
			if (EmailValidator.isPhoneNumber(phoneNum)) {
				// 提交验证
				String[] keys = { "userid", "phonenumber" };
				String[] values = { userId, phoneNum };
				// With no network the click sends nothing and shows no message.
				if (NetworkUtils.isNetworkAvailable(this)) {
					RequestParams param = new RequestParams();
					param.put("userid", userId);
					param.put("phonenumber", phoneNum);
					// This request has no validateCode parameter; the code step posts to the same
					// URL with that parameter added.
					HttpManager.getClient().post(
							"http://app.example/mri/m/p/user/updatephonenum", param,
							new SendCodeHandler());
				}
			} else {
				Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setphonenum_btn_commit_validatecode:
			// 第二次提交验证码
			Log.i("提交验证码", "提交验证码");
			if (NetworkUtils.isNetworkAvailable(this)) {
				RequestParams param = new RequestParams();
				param.put("userid", userId);
				param.put("phonenumber", phoneNum);
				// The code is sent as typed, without trimming.
				String validateCodeInput = validateCodeEdit.getText().toString();
				param.put("validateCode", validateCodeInput);
				Log.i("param", userId + "##" + phoneNum);
				HttpManager.getClient().post(
						"http://app.example/mri/m/p/user/updatephonenum", param,
						new BindPhoneHandler());
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setphonenum);
		headerBar = (HeaderBar) findViewById(R.id.setphonenumheader);
		headerBar.setTitle("绑定手机");
		phoneEdit = (EditText) findViewById(R.id.setphonenum_et_phonenum);
		pwdLayout = (LinearLayout) findViewById(R.id.setphonenum_enterpwd);
		validateLayout = (LinearLayout) findViewById(R.id.setphonenum_enter_validatecode);
		LinearLayout hasPhoneNum = (LinearLayout) findViewById(R.id.has_phonenum);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userid");
		// A non-empty value means a number is already bound; the extra must be present, since
		// equals is called on it.
		phoneNum = intent.getStringExtra("phoneNum");
		if (!phoneNum.equals("")) {
			// 已绑定
			pwdLayout.setVisibility(View.GONE);
			hasPhoneNum.setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.has_phonenum_info);
			// The label's layout text serves as a format template, so the bound number replaces
			// its placeholder, such as %s.
			String s = (String) tv.getText();
			s = String.format(s, phoneNum);
			tv.setText(s);
		}
	}

	/** 获取验证码的结果处理 */
	private class SendCodeHandler extends JsonHttpResponseHandler {

		@Override
		public void onFailure(Throwable arg0) {
			Log.e("onFailure", arg0.toString());
			Toast.makeText(getApplicationContext(),
					"当前网络状态不好，请检查后再试", 0).show();
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(JSONObject jsonObject) {
			try {
				// The flag must be the string "1"; a missing key throws JSONException, which the
				// catch below turns into a toast.
				if (jsonObject.get("isSuccess").equals("1")) {
					pwdLayout.setVisibility(View.GONE);
					validateLayout.setVisibility(View.VISIBLE);
					// The code input is looked up only here, once the code form is visible, so the
					// code step can read it.
					validateCodeEdit = (EditText) findViewById(R.id.setphonenum_et_validatecode);
					// The layouts have already been switched at this point, so a missing
					// validateCode key shows the failure toast with the code form still on screen.
					validateCode = jsonObject.getString("validateCode");
				} else {
					// getString throws if errorMessage is absent, which also ends in the catch
					// toast.
					Toast.makeText(getApplicationContext(),
							jsonObject.getString("errorMessage"), 0).show();
				}
			} catch (JSONException e) {
				Log.e("SendCodeHandler", e.toString());
				Toast.makeText(getApplicationContext(),
						"获取验证码失败，请稍后再试", 0).show();
			}
		}

		@Override
		public void onSuccess(JSONArray response) {
			// Array responses are only logged and leave the screen unchanged.
			super.onSuccess(response);
			Log.e("JSONArray", "JSONArray");
		}
	}

	/** 绑定手机结果处理 */
	private class BindPhoneHandler extends JsonHttpResponseHandler {

		@Override
		public void onFailure(Throwable arg0) {
			Log.e("onFailure", arg0.toString());
			Toast.makeText(getApplicationContext(),
					"当前网络状态不好，请检查后再试", 0).show();
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(JSONObject jsonObject) {
			try {
				// Success again means the string "1".
				if (((String) jsonObject.get("isSuccess")).equals("1")) {
					Intent intent = new Intent(SetPhoneNumActivity.this,
							MyCenterActivity.class);
					intent.putExtra("msg", "绑定手机成功！");
					// The caller receives result code 113, with the message text in the "msg"
					// extra.
					setResult(113, intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							jsonObject.optString("errorMessage", "绑定手机失败，请稍后再试"), 0).show();
				}
			} catch (JSONException e) {
				Log.e("BindPhoneHandler", e.toString());
				Toast.makeText(getApplicationContext(),
						"绑定手机失败，请稍后再试", 0).show();
			}
		}
	}
}
