/*
 * Shows whether the current user has a phone number bound and sends them to ChangePhoneNumActivity
 * to bind or change it. The bind state is read from the inherited userInfoSP preferences through
 * CommonUtils.hasBindPhoneAlready every time the screen starts, so coming back from the change
 * screen refreshes the hint and the button label. Callers use actionStart or actionStartClearTop,
 * which pass a userid extra.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.CommonUtils;

public class ShowPhoneNumActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SetPhoneNumActivity";
	private LinearLayout ll_hasBind;
	// 如果验证就跳转到更改页面
	private Button btn_bind;

	private TextView tv_phone_hint;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setphonenum);

		initView();
		getIntentData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs here rather than in onCreate, so the text reflects a bind made on a screen
		// opened from here once this activity is visible again.
		cacheHasBind();
	}

	public void cacheHasBind() {
		if (CommonUtils.hasBindPhoneAlready(userInfoSP)) {
			String phoneNum = userInfoSP.getString("phoneNum", "");
			tv_phone_hint.setText(getResources().getString(R.string.has_bind_info) + phoneNum);
			btn_bind.setText(getResources().getString(R.string.phone_change_hint));
		} else {
			// With no bound number the user goes straight to the change screen. Since onStart
			// calls this on every return, coming back still unbound opens that screen again.
			ChangePhoneNumActivity.actionStart(this);
			tv_phone_hint.setText(getResources().getString(R.string.unbind_info));
			btn_bind.setText(getResources().getString(R.string.phone_bind_hint));
		}
	}

	private void getIntentData() {
		// The id comes from the preferences under "userid", defaulting to an empty string; the
		// intent extra is not read here.
		userid = userInfoSP.getString("userid", "");
	}

	private void initView() {
		HeaderBar header = (HeaderBar) findViewById(R.id.setphonenumheader);
		header.setTitle("绑定手机");
		ll_hasBind = (LinearLayout) findViewById(R.id.ll_hasBind_setPhoneNum);
		btn_bind = (Button) findViewById(R.id.btn_changePhone_setPhoneNum);
		tv_phone_hint = (TextView) findViewById(R.id.has_phonenum_info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_changePhone_setPhoneNum:
			// 如果已经验证过就进入到更改页面，填写更改的。。
			ChangePhoneNumActivity.actionStart(this);
			break;

		}
	}

	public static void actionStart(Context context, String userId) {
		Intent intent = new Intent();
		intent.setClass(context, ShowPhoneNumActivity.class);
		intent.putExtra("userid", userId);
		context.startActivity(intent);
	}

	/**
	 * 跳转到指定页面，清空自己的页面栈
	 * 
	 * @param context
	 * @param userId
	 */
	public static void actionStartClearTop(Context context, String userId) {
		Intent intent = new Intent();
		intent.setClass(context, ShowPhoneNumActivity.class);
		intent.putExtra("userid", userId);
		// CLEAR_TOP makes Android finish any activities above an existing instance of this screen
		// in the task, rather than stacking a new copy on top of them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

}
