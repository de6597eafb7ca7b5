/*
 * Lets the user change their nickname and default plot. onCreate loads the current values from
 * preferences into the form and also seeds plotId and newPlotName with them. Picking a plot goes
 * through FixPlotPositionActivity under request code 101, and onActivityResult stores the choice.
 * Save returns result 111 right away when nothing changed; otherwise it sends userid, plotid and
 * name through HttpManager.getClient(), and on "1" SaveAccountHandler writes preferences and
 * returns 111 with a success message.
 */
package cn.torritra.plotwiki;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.torritra.util.HttpManager;
import cn.torritra.util.NetworkUtils;
import cn.torritra.widget.HeaderBar;

import com.a.a.a.g;
import com.a.a.a.r;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAccountActivity extends BaseActivity implements View.OnClickListener {
	String userId = "";
	String name = "";
	String defaultPlotName = "";
	/**
	 * plotId and newPlotName hold the pending choice; defaultPlotId and defaultPlotName keep the
	 * stored values for comparison.
	 */
	String plotId = "";
	String newPlotName = "";
	String defaultPlotId = "";
	String newName = "";
	private HeaderBar header;
	private EditText nameEdit;
	private Button plotButton;
	Handler handler = new AccountMessageHandler(this);
	/**
	 * Wraps handler; the save request uses HttpManager.getClient() instead.
	 */
	private HttpManager httpClient;
	ImageView plotPositionView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setaccount_btn_fixplotpositon:
		case R.id.setaccount_btn_plotname:
			Intent intent = new Intent(SetAccountActivity.this,
					FixPlotPositionActivity.class);
			intent.putExtra("userid", userId);
			intent.putExtra("default_plotid", defaultPlotId);
			// The request code 101 must match the case in onActivityResult.
			startActivityForResult(intent, 101);
			break;
		case R.id.setaccount_btn_save:
			Log.i("点击了么", "点击了么");
			newName = nameEdit.getText().toString().trim();
			Log.i("default_plotName", defaultPlotName);
			Log.i("new_plotname", newPlotName);
			Log.i("name", name);
			Log.i("new_name", newName);
			// Compares plot names rather than ids, and compares the trimmed nickname, e.g. " Li "
			// equals a stored "Li", so an unchanged form sends no request.
			if (newPlotName.equals(defaultPlotName) && name.equals(newName)) {
				Log.i("跳转到个人中心", defaultPlotName);
				Intent intent1 = new Intent(SetAccountActivity.this,
						MyCenterActivity.class);
				intent1.putExtra("name", name);
				intent1.putExtra("plot_name", newPlotName);
				// Code 111 is used on both the unchanged and the saved path, so the caller gets
				// the same code either way.
				this.setResult(111, intent1);
				finish();
			} else {
				// The dialog opens before the network check, so the offline branch must dismiss it
				// itself.
				this.showRequestDialog();
				Log.i("发起网络请求", defaultPlotName);
				boolean isWifi = NetworkUtils.isNetworkAvailable(SetAccountActivity.this);
				if (isWifi) {
					String getMethodUrl = "http://api.example/app/m/p/user/setaccount";
					r uri = new r();
					uri.a("userid", userId);
					uri.a("plotid", plotId+"");
					uri.a("name", newName);
					Log.i("uri", com.a.a.a.a.a(false, getMethodUrl, uri));
					HttpManager.getClient().a(getMethodUrl, uri,
							new SaveAccountHandler());
				} else {
					dismissDialog();
					Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试",
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceStatem) {
		super.onCreate(savedInstanceStatem);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settingaccount);
		header = (HeaderBar)findViewById(R.id.setaccountheader);
		header.setTitle("账号设置");
		plotPositionView = (ImageView)this.findViewById(R.id.setaccount_btn_fixplotpositon);
		plotPositionView.setOnClickListener(this);
		userId = MyApplication.getInstance().getPreferences().getString("userid", "");
		name = MyApplication.getInstance().getPreferences().getString("name", "");
		defaultPlotId = MyApplication.getInstance().getPreferences().getString("default_plotid", "");
		defaultPlotName = MyApplication.getInstance().getPreferences().getString("default_plotName", "");
		httpClient = new HttpManager(handler);
		nameEdit = (EditText) this.findViewById(R.id.setaccount_et_name);
		plotButton = (Button) this.findViewById(R.id.setaccount_btn_plotname);
		nameEdit.setText(name);
		plotButton.setText(defaultPlotName);
		newPlotName = defaultPlotName;
		plotId = defaultPlotId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 101 is handled; the result code is not checked, and any returned Intent
		// overwrites the pending plot with its "plotid" and "plot_name" extras.
		switch (requestCode) {
		case 101:
			if (data != null) {
				plotId = data.getStringExtra("plotid");
				newPlotName = data.getStringExtra("plot_name");
				plotButton.setText(newPlotName);
			}
			break;
		}
	}
	/*保存账户信息*/
	private class SaveAccountHandler extends g {

		@Override
		public void a() {
			dismissDialog();
			
		}

		@Override
		public void a(JSONObject response) {
			try {
				Log.i("uri返回", response.toString());
				// "1" saves and returns, "0" shows a failure toast, and any other value does
				// nothing.
				if (response.get("isSuccess").equals("1")) {
					SharedPreferences settings = MyApplication.getInstance().getPreferences();
					SharedPreferences.Editor edit = settings.edit();
					edit.putString("name", newName);
					edit.putString("default_plotName",newPlotName);
					edit.putString("default_plotid", plotId);
					// Preferences are committed before the result is set and the screen finishes,
					// so the caller reads the new values.
					edit.commit();
					Intent intent = new Intent(SetAccountActivity.this,MyCenterActivity.class);
					intent.putExtra("plot_name", newPlotName);
					intent.putExtra("name", newName);
					intent.putExtra("msg", "账户设置成功！");
					SetAccountActivity.this.setResult(111, intent);
					finish();
				} else if (response.get("isSuccess").equals("0")) {
					Toast.makeText(getApplicationContext(), "账户设置失败，请稍后再试吧~",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "服务器出错了，请稍后再试吧~",
						Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		public void a(Throwable error) {
			// The dialog is not dismissed here; only the no-argument overload does that.
			Log.e("hch", " onFailure" + error.toString());
			error.printStackTrace();
			Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试",
					Toast.LENGTH_SHORT).show();
			
		}
		
	}
}
