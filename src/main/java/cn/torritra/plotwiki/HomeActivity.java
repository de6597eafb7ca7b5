/*
 * Main screen with a nine-cell category grid, a keyword search, a location line and footer icons.
 * onCreate builds the views, creates a home-screen shortcut when Constants.firstStart is set,
 * starts a LocationTask thread, attempts a login from saved preferences, and checks for updates.
 * handler takes a what==1 message carrying a BDLocation, stores the fix in LocationHolder's static
 * fields, shows street and number, and saves an address string in preferences. LoginHandler writes
 * or clears the same preference keys that autoLogin reads. After a failed login, the cleared keys
 * leave autoLogin nothing to send on the next start.
 */
package cn.torritra.plotwiki;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.baidumap.LocationHolder;
import cn.torritra.baidumap.LocationTask;
import cn.torritra.config.Constants;
import cn.torritra.data.LabelData;
import cn.torritra.plotwiki.activities.ClassifyBusiness;
import cn.torritra.util.DensityUtil;
import cn.torritra.util.HttpManager;
import cn.torritra.util.NetworkUtils;
import cn.torritra.util.VersionUtil;

import com.a.a.a.r;
import com.baidu.location.BDLocation;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */

public class HomeActivity extends BaseActivity implements OnClickListener {
	private EditText searchInput;
	private GridView gridView;
	private int unusedIndex = 0;
	String accountName; // 帐号
	String password; // 密码
	TextView locationView;
	LocationHolder locator;
	/**
	 * A boxed Boolean set only by autoLogin; LoginHandler unboxes it, so autoLogin must run before
	 * any login response is handled.
	 */
	Boolean isThirdLogin; // 是否第三方登录
	String openId; // openid
	private LocationTask myLocation;
	private Thread thread;

	// 点击grid条目时间监听
	private OnItemClickListener gridItemListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// Grid positions map to type codes out of order: position 5 sends 8 and position 6
			// sends 6. Position 7 has no case, so it falls to the default and starts HomeActivity
			// again. Position 8 opens NearbyActivity.
			switch (position) {
			case 0:
				intent.putExtra("type", 1);
				intent.setClass(HomeActivity.this, MerchantsSecondaryActivity.class);
				break;
			case 1:
				intent.putExtra("type", 2);
				intent.setClass(HomeActivity.this, MerchantsSecondaryActivity.class);
				break;
			case 2:
				intent.putExtra("type", 3);
				intent.setClass(HomeActivity.this, MerchantsSecondaryActivity.class);
				break;
			case 3:
				intent.putExtra("type", 4);
				intent.setClass(HomeActivity.this, MerchantsSecondaryActivity.class);
				break;
			case 4:
				intent.putExtra("type", 5);
				intent.setClass(HomeActivity.this, MerchantsSecondaryActivity.class);
				break;
			case 5:
				intent.putExtra("type", 8);
				intent.setClass(HomeActivity.this, MerchantsSecondaryActivity.class);
				break;
			case 6:
				intent.putExtra("type", 6);
				intent.setClass(HomeActivity.this, MerchantsSecondaryActivity.class);
				break;
			case 8:
				intent.setClass(HomeActivity.this, NearbyActivity.class);
				break;
			default:
				intent.setClass(HomeActivity.this, HomeActivity.class);
				break;
			}
			startActivity(intent);
		}
	};
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Other message codes are ignored; for what 1, msg.obj must be a BDLocation, or the
			// cast throws.
			if (msg.what == 1) {
				BDLocation bdLocation = (BDLocation) msg.obj;
				LocationHolder.locationType = 1;
				LocationHolder.latitude = bdLocation.getLatitude();
				LocationHolder.longitude = bdLocation.getLongitude();
				LocationHolder.province = bdLocation.getProvince();
				LocationHolder.city = bdLocation.getCity();
				LocationHolder.district = bdLocation.getDistrict();
				LocationHolder.street = bdLocation.getStreet();
				LocationHolder.streetNumber = bdLocation.getStreetNumber();
				LocationHolder.address = bdLocation.getAddrStr();
				// Null parts become empty strings, so a street with no number shows just the
				// street.
				locationView.setText((LocationHolder.street != null ? LocationHolder.street : "")
						+ (LocationHolder.streetNumber != null ? LocationHolder.streetNumber : ""));
				locationView.setVisibility(View.VISIBLE);
				SharedPreferences sp = MyApplication.getInstance().getPreferences();
				// City, province and full address are joined with no separator, and a null part is
				// written as the text "null".
				sp.edit().putString("address", LocationHolder.city + LocationHolder.province + LocationHolder.address).commit();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		initViews();
		initGrid();
		// The shortcut check runs only while the static flag is true, so it happens once per
		// process.
		if (Constants.firstStart) {
			if (!NetworkUtils.hasShortcut(this)) {
				NetworkUtils.createShortcut(this, getString(R.string.app_name),
						R.drawable.ic_launcher, HomeActivity.class);
			}
			Constants.firstStart = false;
		}
		locationView = (TextView) findViewById(R.id.shouye_tv_location);
		locator = new LocationHolder();
		startLocation();
		autoLogin();
		checkUpdate(true);
		// scale is only logged; nothing else uses it.
		int scale = DensityUtil.dipToPx(this, 32.0F);
		Log.e("scale", scale + "");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_btn_search:
			Log.i("输入关键字搜索", "输入关键字搜索");
			String keyword = searchInput.getText().toString();
			Log.i("tag", "keyword<<<<" + keyword);
			// Only an empty string is rejected; a keyword of spaces is still searched.
			if (keyword.equals("")) {
				Toast.makeText(this, "您还没有输入搜索内容", Toast.LENGTH_SHORT).show();
				break;
			} else {
				Intent intent = new Intent();
				intent.putExtra("type", 5);// 不管搜索哪种商家都传 5
				intent.putExtra("keyword", keyword);
				intent.setClass(this, MerchantsSecondaryActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.search_all:
			Log.i("查看全部", "查看全部");
			Intent intent = new Intent();
			intent.putExtra("type", 1);
			intent.setClass(this, ClassifyBusiness.class);
			startActivity(intent);
			break;
		case R.id.shouye_iv_footericon1:
			// start Center
			String userName = MyApplication.getInstance().getPreferences().getString("userid", "");
			if (userName.equals("")) {
				startActivity(new Intent(HomeActivity.this, LoginActivity.class));
			} else {
				startActivity(new Intent(HomeActivity.this,	MyCenterActivity.class));
			}
			break;
		case R.id.shouye_iv_footericon2:
			// Each tap starts a new LocationTask thread, and the result arrives through the same
			// handler.
			startLocation();
			break;
		default:
			break;
		}
	}

	// 登陆的 Handler
	private class LoginHandler extends com.a.a.a.g {
		@Override
		public void a(org.json.JSONObject paramJSONObject) {
			try {
				Log.i("登陆成功", paramJSONObject.toString());
				// isSuccess must be the string "1"; a numeric JSON value would fail the String
				// cast.
				String str = (String) paramJSONObject.get("isSuccess");
				if (str.equals("1")) {
					// The loop only logs whether a JSESSIONID cookie is present and changes
					// nothing.
					List cookies = MyApplication.getInstance().myCookieStore.getCookies();
					for (int i = 0; i < cookies.size(); i++) {
						if ("JSESSIONID".equals(((Cookie) cookies.get(i))
								.getName())) {
							Log.e("sessionId", "JSESSIONID present");
							break;
						}
					}
					JSONObject userInfo = paramJSONObject.getJSONObject("user");
					Log.i("存储用户信息", "存储用户信息onSuccess"
							+ userInfo.getString("name"));
					Editor localEditor = MyApplication.getInstance().getPreferences().edit();
					// Only one identity key is written: openid for third-party login, accountName
					// otherwise; the other keeps its old value.
					if (isThirdLogin) {
						localEditor.putString("openid", openId);
					} else {
						localEditor.putString("accountName", accountName);
					}

					localEditor.putString("userid",
							userInfo.getString("userid"));
					localEditor.putString("name", userInfo.getString("name"));
					localEditor.putString("pwd", password);
					localEditor.putString("default_plotName", userInfo.getString("default_plotName")); // 小区名
					localEditor.putString("avatar", userInfo.getString("avatar"));
					// The first commit saves everything put so far; default_plotid is added
					// afterwards and saved by the second commit.
					localEditor.putBoolean("isThirdLogin", isThirdLogin)
							.commit();
					localEditor.putString("default_plotid", userInfo.getString("default_plotId"));
					localEditor.commit();
				}else {
					String errorMessage = (String) paramJSONObject.get("errorMessage");
					Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException localJSONException) {
			}
		}

		public void a(Throwable paramThrowable) {
			Log.e("onFailure", paramThrowable.toString());

			paramThrowable.printStackTrace();
			// 登陆失败，清除登陆信息。下次不再自动登陆
			Editor localEditor = MyApplication.getInstance().getPreferences().edit();
			localEditor.putString("openid", "");
			localEditor.putString("accountName", "");
			localEditor.putString("pwd", "");
			localEditor.putString("userid", "");
			localEditor.putString("name", "");
			localEditor.putString("default_plotName", ""); // 小区名
			localEditor.putString("avatar", "");
			localEditor.putBoolean("isThirdLogin", false);
			localEditor.putString("phoneNum", "");
			localEditor.putString("default_plotid", "");
			localEditor.putString("thirdPartName", "");
			localEditor.commit();
			Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
		}

	}
	
	 class LogoutHandler extends com.a.a.a.g
	    {
	    /**
	     * Only logs the outcome of a logout and changes no preferences.
	     */
	    public void a(Throwable paramThrowable)
	    {
	      Log.e("onFailure", paramThrowable.toString());
	      paramThrowable.printStackTrace();
	    }

	    public void a(JSONObject paramJSONObject)
	    {
	      try
	      {
	        String str = (String)paramJSONObject.get("isSuccess");
	        if (str.equals("1"))
	        	Log.i("logout------->", "退出成功");
	      }
	      catch (JSONException localJSONException)
	      {
	      }
	    }
	  }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 match the cases in onOptionsItemSelected.
		menu.add(0, 1, 1, "检查更新");
		menu.add(0, 2, 2, "版本号");
		return true;
	}

	// 菜单操作事件监听
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			checkUpdate(false); // 从菜单进行检查更新、传递参数：false。
			break;
		}
		case 2: {
			String versionStr = VersionUtil.getVersionName(this);
			Toast.makeText(getApplicationContext(), "当前系统版本号为：" + versionStr, Toast.LENGTH_SHORT).show();
			break;
		}
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is KeyEvent.KEYCODE_BACK; here Back shows an exit confirmation, and only the
		// positive button finishes the activity.
		if (paramInt == 4) {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
			localBuilder.setTitle(R.string.exit_title);
			localBuilder.setMessage(R.string.exit_info);
			DialogInterface.OnClickListener localOnClickListener1 = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface paramDialogInterface,
						int paramInt) {
					HomeActivity.this.finish();

				}
			};
			localBuilder.setPositiveButton(R.string.confirm,
					localOnClickListener1);
			DialogInterface.OnClickListener localOnClickListener2 = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface paramDialogInterface,
						int paramInt) {
					paramDialogInterface.dismiss();
				}
			};
			localBuilder.setNegativeButton(R.string.cancel,
					localOnClickListener2);
			AlertDialog localAlertDialog = localBuilder.create();
			localAlertDialog.show();
		}
		// Returns false for every key, and super.onKeyDown is never called.
		return false;
	}

	/**
	 * onCreate passes true and the options menu passes false; the flag goes unchanged to
	 * VersionUtil.checkVersion.
	 */
	private void checkUpdate(boolean isServer) {
		String versionFileUrl = "http://images.example/ufiles/m/version.xml"; // 更新xml存放的远程服务器路径
		VersionUtil versionUtil = new VersionUtil(this, versionFileUrl);
		versionUtil.checkVersion(isServer);
	}

	public void initViews() {
		searchInput = (EditText) findViewById(R.id.home_et_search);
		RelativeLayout rela_search_all = (RelativeLayout) this
				.findViewById(R.id.rela_search_all);
		gridView = (GridView) findViewById(R.id.my_grid);
		int width = MyApplication.getInstance().screenWidth;
		// -1 is MATCH_PARENT; the height is 42.5% of the screen width, rounded to nearest: for a
		// width of 720, 0.425*720+0.5 = 306.5, giving 306.
		gridView.setLayoutParams(new LinearLayout.LayoutParams(-1,
				(int) (0.425F * width + 0.5F)));
		rela_search_all.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
	}

	/**
	 * 初始化标签页
	 */
	public void initGrid() {
		LabelAdapter localLabelAdapter = new LabelAdapter(this);
		gridView.setAdapter(localLabelAdapter);
		gridView.setOnItemClickListener(gridItemListener);
	}

	public void autoLogin() {
		SharedPreferences localSharedPreferences = MyApplication.getInstance().getPreferences();
		// The saved flag picks the branch: the third-party branch sends openId and nickname, and
		// the other sends account name and password.
		isThirdLogin = localSharedPreferences.getBoolean("isThirdLogin", false);
		if (isThirdLogin) {
			openId = localSharedPreferences.getString("openid", "");
			String nickName  = localSharedPreferences.getString("name", "");
			r localr = new r();
			localr.a("openId", openId);
			localr.a("nickname", nickName);
			// 只记录地址，不记录登录参数
			Log.e("发起请求", "http://service.example/app/m/p/user/login");
			com.a.a.a.a localHttpClient = HttpManager.getSessionClient();
			// The store is created if absent and then handed to the session client, and
			// LoginHandler later reads cookies from this same store.
			if (MyApplication.getInstance().myCookieStore == null) {
				Log.i("初始化myCookieStore", "初始化myCookieStore");
				MyApplication.getInstance().initCookieStore();
			}
			localHttpClient.a(MyApplication.getInstance().myCookieStore);
			localHttpClient.a("http://service.example/app/m/p/user/login", localr,
					new LoginHandler());
		} else {
			accountName = localSharedPreferences.getString("accountName", "");
			password = localSharedPreferences.getString("pwd", "");
			// Both values must be non-empty; otherwise no login request is made.
			if (!accountName.equals("") && !password.equals("")) {
				r localr = new r();
				localr.a("accountName", accountName);
				localr.a("pwd", password);
				// 只记录地址，不记录帐号密码
				Log.e("发起请求", "http://service.example/app/m/p/user/login");
				com.a.a.a.a localHttpClient = HttpManager.getSessionClient();
				if (MyApplication.getInstance().myCookieStore == null) {
					Log.i("初始化myCookieStore", "初始化myCookieStore");
					MyApplication.getInstance().initCookieStore();
				}
				localHttpClient.a(MyApplication.getInstance().myCookieStore);
				localHttpClient.a("http://service.example/app/m/p/user/login", localr,
						new LoginHandler());
			}
		}
	}

	private void startLocation() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Each call creates a fresh task and thread, replacing the previous references without
			// stopping the earlier thread.
			myLocation = new LocationTask(getApplicationContext(), handler);
			thread = new Thread(myLocation);
			thread.start();
		}
	}

	public class LabelAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public LabelAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Fixed at nine cells, so LabelData.names and LabelData.icons must each hold at least nine
		 * entries.
		 */
		public final int getCount() { return 9; }

		public final Object getItem(int position) { return null; }

		public final long getItemId(int position) { return position; }

		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused; every cell is inflated fresh, so the line changes below
			// never carry over between positions.
			View view = inflater.inflate(R.layout.activity_label_item, null);
			TextView textView = (TextView) view.findViewById(R.id.activity_name);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.shouye_icon);
			textView.setText(LabelData.names[position]);
			imageView.setImageResource(LabelData.icons[position]);

			View shuxian = (View) view.findViewById(R.id.shuxian);
			View hengxian = (View) view.findViewById(R.id.hengxian);

            // Divider lines follow a 3x3 layout. Position 2 (right column) hides its vertical line
            // and gets line_r_99. Position 6 first gets line_left_97, then hides that horizontal
            // line because it is in the bottom row. Position 8 hides both and gives its invisible
            // vertical line the bottom drawable.
            if (position == 0 || position == 3 || position == 6) {
                hengxian.setBackgroundResource(R.drawable.line_left_97);
            }
			if ((position + 1) % 3 == 0) {
				shuxian.setVisibility(View.INVISIBLE);
				hengxian.setBackgroundResource(R.drawable.line_r_99);
			}

            if (position >= 6) {
                hengxian.setVisibility(View.INVISIBLE);
                shuxian.setBackgroundResource(R.drawable.line_bottom_102);
            }
			// The top row's vertical line uses line_up_57; since rows 0–2 are never in the bottom
			// row, this does not clash with line_bottom_102.
			if (position < 3) {
				shuxian.setBackgroundResource(R.drawable.line_up_57);
			}

			return view;
		}
	}

}
